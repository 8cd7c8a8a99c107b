package com.example.unitv.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// A classe CanaisFragmentSamAndroidxLifecycleObserverClosure0 é um "adaptador" para funções lambda, que facilita o uso de LiveData e Observer em Kotlin.
// Ela permite que você passe uma função lambda diretamente para um LiveData, em vez de ter que criar uma instância de um Observer.
internal class CanaisFragmentSamAndroidxLifecycleObserverClosure0<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    // Quando o LiveData muda de valor, ele chama esta função, que simplesmente executa a função lambda que foi fornecida.
    override fun onChanged(value: T) = function(value)

    // Este método é usado para comparar duas instâncias de CanaisFragmentSamAndroidxLifecycleObserverClosure0.
    // Ele verifica se a função subjacente é a mesma.
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    // Retorna a função lambda original.
    override fun getFunctionDelegate(): Function<*> = function

    // Retorna o hash code da função lambda.
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
