/*
 * Keeps in-memory lists of live streams, VOD streams and series read from AppStorage, merges their
 * three category lists into one list and publishes the items of a chosen category through
 * LiveData. loadDataFromStorage must run first, because until then the stream lists are empty and
 * every selection yields empty results. A live, VOD or series category fills its matching filtered
 * list and clears the other two. Loading and error state are plain LiveData setters.
 */
package com.example.unitv.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.example.unitv.adapters.Categorizable
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.AppStorage

import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds live categories first, then VOD, then series, in that order.
     */
    private val _categories = MutableLiveData<List<Categorizable>>()
    val categories: LiveData<List<Categorizable>> = _categories

    /**
     * Unfiltered lists that selectCategory filters by categoryId; they stay empty until
     * loadDataFromStorage assigns them.
     */
    private var allLiveStreams: List<LiveStream> = emptyList()
    private var allVodStreams: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    private val _filteredStreams = MutableLiveData<List<LiveStream>>()
    val filteredStreams: LiveData<List<LiveStream>> = _filteredStreams

    private val _filteredVodStreams = MutableLiveData<List<VodStream>>()
    val filteredVodStreams: LiveData<List<VodStream>> = _filteredVodStreams
    
    private val _filteredSeries = MutableLiveData<List<Series>>()
    val filteredSeries: LiveData<List<Series>> = _filteredSeries

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    fun loadDataFromStorage() {
        viewModelScope.launch {
            setLoading(true)
            allLiveStreams = AppStorage.canais
            allVodStreams = AppStorage.vodStreams
            allSeries = AppStorage.series

            val allCategories = mutableListOf<Categorizable>()
            allCategories.addAll(AppStorage.categorias)
            allCategories.addAll(AppStorage.vodCategories)
            allCategories.addAll(AppStorage.seriesCategories)
            // viewModelScope runs on the main dispatcher, so this value is set before the read
            // just below.
            _categories.value = allCategories

            // Preselect the first category, if any
            _categories.value?.firstOrNull()?.let {
                // Live categories come first, so the preselected category is a live one whenever
                // AppStorage.categorias is non-empty.
                selectCategory(it)
            }
            setLoading(false)
        }
    }

    /**
     * For example, a VodCategory with categoryId 5 fills filteredVodStreams with VOD items whose
     * categoryId is 5 and empties the other two lists. A Categorizable of any other type changes
     * nothing.
     */
    fun selectCategory(category: Categorizable) {
        if (category is LiveCategory) {
            _filteredStreams.value = allLiveStreams.filter { it.categoryId == category.categoryId }
            _filteredVodStreams.value = emptyList()
            _filteredSeries.value = emptyList()
        } else if (category is VodCategory) {
            _filteredVodStreams.value = allVodStreams.filter { it.categoryId == category.categoryId }
            _filteredStreams.value = emptyList()
            _filteredSeries.value = emptyList()
        } else if (category is SeriesCategory) {
            _filteredSeries.value = allSeries.filter { it.categoryId == category.categoryId }
            _filteredStreams.value = emptyList()
            _filteredVodStreams.value = emptyList()
        }
    }

    fun setLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }

    fun setError(message: String) {
        _error.value = message
    }
}
