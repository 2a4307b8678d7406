package com.galnotra.sdk.account.ui

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The seconds left before a code may be sent again, counted down once a second; 0 when it may.
 */
internal class CountDownViewModel : ViewModel() {
    private val _countDownSecFlow = MutableStateFlow(0)
    val countDownSecFlow: StateFlow<Int> = _countDownSecFlow.asStateFlow()

    private var job: Job? = null

    /**
     * Counts down to [endTime], an elapsed-realtime instant in ms.
     */
    fun startCountDownUntil(endTime: Long) {
        job?.cancel()
        job = viewModelScope.launch {
            while (true) {
                val left = endTime - SystemClock.elapsedRealtime()
                _countDownSecFlow.value = if (left > 0) ((left + 999) / 1000).toInt() else 0
                if (left <= 0) break
                delay(minOf(left, 1000L))
            }
        }
    }

    fun startCountDown(seconds: Int) {
        startCountDownUntil(SystemClock.elapsedRealtime() + seconds * 1000L)
    }
}
