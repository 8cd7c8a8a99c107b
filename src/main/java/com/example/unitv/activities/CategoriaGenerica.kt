/*
 * Holds a fixed category id and name behind the Categorizable interface.
 */
package com.example.unitv.activities

import com.example.unitv.adapters.Categorizable

class CategoriaGenerica internal constructor(
    override val categoryId: String,
    override val categoryName: String
) : Categorizable
