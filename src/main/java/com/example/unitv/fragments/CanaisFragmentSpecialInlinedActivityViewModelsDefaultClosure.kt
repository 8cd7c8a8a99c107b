package com.example.unitv.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class CanaisFragmentSpecialInlinedActivityViewModelsDefaultClosure(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
