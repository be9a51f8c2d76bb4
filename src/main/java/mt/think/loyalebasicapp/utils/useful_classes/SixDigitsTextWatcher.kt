package mt.think.loyalebasicapp.utils.useful_classes

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * One watcher is shared by all six views. Every callback works on the combined text of all views,
 * so it does not matter which view fired.
 */
class SixDigitsTextWatcher(
    private val view0: EditText,
    private val view1: EditText,
    private val view2: EditText,
    private val view3: EditText,
    private val view4: EditText,
    private val view5: EditText
) {

    private var textLengthListener: (Int) -> Unit = {}

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //We make sure that the length of the data does not exceed six characters because we do not want unexpected format to occur
            if(getData().length > 6){
                // setText on a watched view fires this watcher again, so this call re-enters
                // onTextChanged.
                displayToViews(getData().substring(0,6 ))
            }

            //Check for paste action
            //Assume that if the number of pasted characters are 2 and above that is considered as a paste only
            if(count >= 2){
                handlePasteAction(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {
            val dataLength = getData().length
            // Focus moves to the first unfilled position, e.g. "123" focuses view3. When all six
            // are filled, focus returns to view0.
            val focusedViewToRequestFocus = when(dataLength){
                0 -> view0
                1 -> view1
                2 -> view2
                3 -> view3
                4 -> view4
                5 -> view5
                else -> view0
            }
            focusedViewToRequestFocus.requestFocus()
            // Listeners receive the combined length after focus has moved.
            textLengthListener.invoke(getData().length)
        }
    }

    init {
        //Add the text watcher
        view0.addTextChangedListener(textWatcher)
        view1.addTextChangedListener(textWatcher)
        view2.addTextChangedListener(textWatcher)
        view3.addTextChangedListener(textWatcher)
        view4.addTextChangedListener(textWatcher)
        view5.addTextChangedListener(textWatcher)
    }

    fun setOnInputedTextLengthChangedListener(listener: (newLength: Int) -> Unit) {
        textLengthListener = listener
    }

    fun getData() = view0.text.toString() + view1.text.toString() + view2.text.toString() + view3.text.toString() + view4.text.toString() + view5.text.toString()

    private fun handlePasteAction(pastedText: String){
        //Keep only the first run of digits from what the user has pasted
        var processedNumericData: String? = Regex("[0-9]+").find(pastedText)?.value
        if(processedNumericData == null) processedNumericData = ""
        // The pasted text already stands in the combined data, so its digits take its place there
        var dataToBeDisplayedToViews = getData().replaceFirst(pastedText, processedNumericData)

        if(dataToBeDisplayedToViews.length > 6){
            //We make sure the the length of the data inputed is just 6
            dataToBeDisplayedToViews = dataToBeDisplayedToViews.substring(0,6)
        }

        displayToViews(dataToBeDisplayedToViews)
    }

    private fun displayToViews(textToDisplay: String){
        //Split into single characters, dropping the empty pieces at the edges, and put one per view
        Regex("").split(textToDisplay).filter { it.isNotEmpty() }.forEachIndexed {index, characterText ->
            when(index){
                // Only as many views as there are characters get set. For "12", view2 to view5
                // keep their text.
                0 -> view0.setText(characterText)
                1 -> view1.setText(characterText)
                2 -> view2.setText(characterText)
                3 -> view3.setText(characterText)
                4 -> view4.setText(characterText)
                5 -> view5.setText(characterText)
            }
        }
    }
}
