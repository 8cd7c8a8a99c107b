package com.example.unitv.fragments

import com.example.unitv.adapters.Categorizable
import com.example.unitv.models.LiveStream

// A classe CanalNoTopo adapta um LiveStream para a interface Categorizable.
// Ela permite que um canal seja exibido como um item em um seletor de categorias,
// onde o ID da categoria é o ID do stream e o nome da categoria é "Canal: " seguido do nome do canal.
class CanalNoTopo(private val canal: LiveStream) : Categorizable {
    /**
     * Recomputed on every read from the wrapped stream; for example, stream 105 gives id "105".
     */
    override val categoryId: String
        get() = canal.streamId.toString()
    override val categoryName: String
        get() = "Canal: ${canal.name}"
}
