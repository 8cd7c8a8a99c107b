package com.example.unitv.utils

import java.text.Normalizer
import java.util.Locale

object KidsFilter {

    // Palavras-chave que indicam conteúdo infantil
    private val KEYWORDS = listOf(
        "kids", "infantil", "desenho", "cartoon",
        "animação", "animacao", "child", "children",
        "nick", "disney", "pixar", "dreamworks",
        "cartoon network", "toon", "junior", "baby",
        "infancia", "turma da mônica", "peppa", "patrulha canina"
    )

    // Normaliza texto: remove acentos, baixa caixa
    internal fun norm(s: String?): String {
        if (s.isNullOrEmpty()) return ""
        val n = Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        return n.lowercase(Locale.getDefault())
    }

    // Checa se qualquer palavra-chave aparece no texto
    private fun containsKeyword(text: String?): Boolean {
        val t = norm(text)
        if (t.isEmpty()) return false
        return KEYWORDS.any { k -> t.contains(norm(k)) }
    }

    // Categoria de canais (sem VOD): usa o NOME DA CATEGORIA
    fun isKidsCategoryName(categoryName: String?): Boolean =
        containsKeyword(categoryName)

    // VOD: decide por título, gênero e/ou nome de categoria (qualquer um)
    fun isKidsVod(name: String?, genre: String?, categoryName: String?): Boolean =
        containsKeyword(name) || containsKeyword(genre) || containsKeyword(categoryName)
}
