package com.galnotra.sdk.base.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun View.doOnClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/**
 * Whether what is behind the view shows through its background colour.
 */
fun View.isTranslucent(): Boolean {
    val color = background as? android.graphics.drawable.ColorDrawable ?: return false
    return color.alpha < 255
}

/**
 * The text of the field without surrounding blanks.
 */
fun EditText.getValue(): String = text?.toString()?.trim().orEmpty()

val EditText.value: String
    @JvmName("value") get() = getValue()

/**
 * [clearButton] shows while the field has text and empties it on click.
 */
fun EditText.setClearButton(clearButton: View) {
    clearButton.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    })
    clearButton.doOnClick { setText("") }
}

fun View.showSoftInput() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
