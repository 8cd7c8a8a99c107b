/*
 * Supplies the name and id that CategoriaAdapter displays and keys on.
 */
package com.example.unitv.adapters

interface Categorizable {
    val categoryName: String
    val categoryId: String
}
