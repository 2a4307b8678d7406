/*
 * An EditText limited to a fixed-length code. Setting format reapplies the keyboard type and two
 * input filters: one caps the length and one drops characters of the wrong kind, with six digits
 * as the default. Each call to doOnTextChanged adds another listener, so calling it twice runs
 * both actions.
 */
package com.galnotra.sdk.base.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * A field for a code of a fixed length and kind: it takes no more characters than the code has,
 * and only those of its kind.
 */
class DigitsInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    enum class Type { Number, Letter, Mixed }

    class Format(val length: Int, val type: Type)

    /**
     * The setter reruns applyFormat, and init runs it for the default, so the filters follow
     * whatever format was set last.
     */
    var format: Format = Format(6, Type.Number)
        set(value) {
            field = value
            applyFormat()
        }

    init {
        applyFormat()
    }

    private fun applyFormat() {
        val type = format.type
        // Letter and Mixed both get a text keyboard, and the second filter alone keeps out digits
        // or symbols.
        inputType = if (type == Type.Number) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        filters = arrayOf(InputFilter.LengthFilter(format.length), InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            for (i in start until end) {
                val c = source[i]
                val accepted = when (type) {
                    Type.Number -> c in '0'..'9'
                    Type.Letter -> c.isLetter()
                    Type.Mixed -> c.isLetterOrDigit()
                }
                if (accepted) kept.append(c)
            }
            // Returning null accepts the input unchanged when nothing was dropped. Otherwise the
            // kept characters replace it, so pasting "12a4" into a Number field inserts "124".
            if (kept.length == end - start) null else kept
        })
    }

    /**
     * [action] gets the whole text after each change.
     */
    fun doOnTextChanged(action: (CharSequence) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                action(s ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
}
