package com.example.unitv.adapters

// Cabeçalho de seção na busca ("Filmes" / "Séries")
data class HeaderItem(val title: String)
