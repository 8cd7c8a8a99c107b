package com.example.unitv.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class CanaisFragmentSpecialInlinedActivityViewModelsDefaultClosure3(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
