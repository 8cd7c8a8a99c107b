/*
 * Wraps any Categorizable, keeping its ID while prefixing its displayed name with "Categoria: ".
 */
package com.example.unitv.fragments

class CategoriaNoTopo(
    private val item: com.example.unitv.adapters.Categorizable
) : com.example.unitv.adapters.Categorizable {
    override val categoryId: String
        get() = item.categoryId

    override val categoryName: String
        get() = "Categoria: ${item.categoryName}"
}
