package com.example.unitv.fragments

import com.example.unitv.adapters.Categorizable

// A classe CategoriaFavoritos adapta o objeto de favoritos (categoria especial) para a interface Categorizable.
// Isso permite que o adaptador da lista de categorias trate "Favoritos" como um item comum.
class CategoriaFavoritos(private val fragment: CanaisFragment) : Categorizable {
    /**
     * Read from the fragment on every access, not captured when this object is built.
     */
    override val categoryId: String
        get() = fragment.FAVORITOS_ID
    override val categoryName: String
        get() = fragment.FAVORITOS_NOME
}
