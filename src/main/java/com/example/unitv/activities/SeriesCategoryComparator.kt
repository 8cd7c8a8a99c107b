/*
 * Orders series categories with compareValues on their names, using the category id when a name is
 * null.
 */
package com.example.unitv.activities

import com.example.unitv.models.SeriesCategory

import java.util.Comparator

import kotlin.comparisons.compareValues

private object SeriesCategoryComparatorObject : Comparator<SeriesCategory> {
    override fun compare(a: SeriesCategory, b: SeriesCategory): Int {
        // A nameless category is therefore compared by its id against the other categories' names.
        val aName = a.categoryName ?: a.categoryId
        val bName = b.categoryName ?: b.categoryId
        return compareValues(aName, bName)
    }
}
