package com.example.unitv.player

import androidx.media3.exoplayer.ExoPlayer

// Player compartilhado entre o preview dos canais e o PlayerActivity (tela cheia)
object PlayerHolder {
    var player: ExoPlayer? = null
}
