/*
 * Fragment extension helpers that gate and launch playback. abrirComPin runs an action at once, or
 * only after PinProtector approves when the title counts as adult. abrirCanal and abrirFilme are
 * the actions usually passed to it, and they start PlayerActivity or VodPlayerActivity with
 * extras.
 */
package com.example.unitv.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.models.VodStream
import com.example.unitv.utils.PinProtector

// Conteúdo com nome adulto pede o PIN antes de abrir, como nas outras abas
internal fun Fragment.abrirComPin(nome: String, abrir: () -> Unit) {
    if (PinProtector.canalEhAdulto(nome)) {
        // When the PIN is not approved the callback does nothing, so the action is dropped.
        PinProtector.solicitarPin(requireContext()) { aprovado -> if (aprovado) abrir() }
    } else {
        abrir()
    }
}

// Canal em tela cheia, com as URLs montadas do login salvo (como CanaisFragment.reproduzirCanal)
internal fun Fragment.abrirCanal(canal: LiveStream) {
    val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
    val user = prefs.getString("username", "")
    val pass = prefs.getString("password", "")
    val base = prefs.getString("baseUrl", "")
    // All three stored values must be non-empty; otherwise a toast is shown and nothing opens.
    if (user.isNullOrEmpty() || pass.isNullOrEmpty() || base.isNullOrEmpty()) {
        Toast.makeText(context, "Dados de usuário ou URL base incompletos.", Toast.LENGTH_LONG).show()
        return
    }
    val uri = Uri.parse(base)
    val prefixo = "${uri.scheme ?: "http"}://${uri.authority ?: ""}/live/$user/$pass/${canal.streamId}"
    startActivity(Intent(requireContext(), PlayerActivity::class.java).apply {
        // The .m3u8 URL is primary and the .ts URL with the same prefix is the fallback.
        putExtra(PlayerActivity.EXTRA_PRIMARY_URL, "$prefixo.m3u8")
        putExtra(PlayerActivity.EXTRA_FALLBACK_URL, "$prefixo.ts")
    })
}

// Filme no VodPlayerActivity (como FilmesFragment.openVodPlayer)
internal fun Fragment.abrirFilme(vod: VodStream) {
    startActivity(Intent(requireContext(), VodPlayerActivity::class.java).apply {
        putExtra(VodPlayerActivity.EXTRA_VOD_NAME, vod.name)
        putExtra(VodPlayerActivity.EXTRA_VOD_ID, vod.streamId)
        putExtra(VodPlayerActivity.EXTRA_VOD_EXT, vod.containerExtension)
    })
}
