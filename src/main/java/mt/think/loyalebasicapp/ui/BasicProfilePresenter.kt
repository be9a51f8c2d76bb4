/*
 * Fills the fields of a profile form for a fragment. It loads country names, calling codes and
 * town names from the repository on a background coroutine and binds each list to a dropdown
 * adapter on the main thread. It also sets click handlers that open a date picker and a
 * single-choice gender dialog. Each loader stores its launched coroutine in the inherited job, and
 * adapters are built from the fragment's context, so the fragment must still be attached when
 * results arrive. Subclasses can override the open values to change the locale, layout, default
 * code, genders, colour and date format.
 */
package mt.think.loyalebasicapp.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.repository.models.api_models.ApiAreaCodesDataModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiCountryModel
import mt.think.loyalebasicapp.repository.models.api_models.ApiTown
import mt.think.loyalebasicapp.ui.ui_data_models.TextInputLayoutToEditText
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenterV2
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentV2
import mt.think.loyalebasicapp.utils.Gender

abstract class BasicProfilePresenter(fragment: BaseFragmentV2<*>) :
    BaseFragmentPresenterV2<Any>(fragment) {

    /**
     * Sent to getTownsList as its only argument, so it picks which towns the town field offers.
     */
    protected open val localeString = "MT"

    protected var townsListForSpinner: ArrayList<String> = arrayListOf()
    protected lateinit var areaCodesList: ArrayList<String>

    protected open val spinnerLayout = android.R.layout.simple_spinner_dropdown_item
    /**
     * Used only by the Spinner variant to preselect a code; it must exactly match a loaded code
     * string for indexOf to find it.
     */
    protected open val spinnerDefaultTextValue = "+356"

    protected open val genderArray = arrayOf(Gender.MALE.textValue, Gender.FEMALE.textValue)

    protected open val textColorRes = android.R.color.black

    /**
     * Parses the date-of-birth text when the picker opens, e.g. "05/03/1990".
     */
    protected open val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")

    // The text each list shows: country names, calling codes ("+356") and town names.
    private val ResponseHolder<ArrayList<ApiCountryModel>>.countryNames
        get() = ArrayList(payload!!.map { it.name })
    /**
     * Each of these asserts that payload is non-null, so callers read them only after isSucceed is
     * true; a successful empty payload gives an empty list.
     */
    private val ResponseHolder<ArrayList<ApiAreaCodesDataModel>>.areaCodes
        get() = ArrayList(payload!!.map { it.code })
    private val ResponseHolder<ArrayList<ApiTown>>.townNames
        get() = ArrayList(payload!!.map { it.name })

    /**
     * Each field gets its own listener, so editing one field clears only that field's layout
     * error.
     */
    fun initViewsToRemoveErrorsAfterTextChanged(inputViewList: ArrayList<TextInputLayoutToEditText>) {
        inputViewList.forEach {
            // clear the field's error once the user edits it
            it.editText.addTextChangedListener(afterTextChanged = { _ ->
                it.textInputLayout.error = null
            })
        }
    }

    fun initCountriesList(countriesView: AutoCompleteTextView) {
        // The repository call runs on Dispatchers.Default and the adapter is only set on Main,
        // because views must be touched on the UI thread.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = getRepository().getCountriesList()
            withContext(Dispatchers.Main) {
                // A failed holder is ignored, which leaves the field without
                // suggestions.
                if (holder.isSucceed) {
                    initCountryViewWithArray(holder.countryNames, countriesView)
                }
            }

        }
    }

    fun initAreaCode(spinnerView: AutoCompleteTextView) {
        job = CoroutineScope(Dispatchers.Default).launch {
            getRepository().getAreasCodes().run {
                withContext(Dispatchers.Main) {
                    // this@run names the holder returned by getAreasCodes, because plain this
                    // inside withContext refers to the coroutine scope.
                    val holder = this@run
                    if (holder.isSucceed) {
                        initAreaCodeWithArray(holder.areaCodes, spinnerView)
                    }
                }
            }
        }
    }

    internal fun initCountryViewWithArray(
        countriesList: ArrayList<String>,
        countriesView: AutoCompleteTextView
    ) {

        countriesView.apply {
            setAdapter(ArrayAdapter(fragment.context!!, spinnerLayout, countriesList))
            // Opening the dropdown on focus shows the whole list before anything is typed.
            onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus)
                    (view as AutoCompleteTextView).showDropDown()
            }
        }
    }

    private fun initAreaCodeWithArray(
        valuesArray: ArrayList<String>,
        autoCompleteTextView: AutoCompleteTextView
    ) {

        autoCompleteTextView.apply {
            setAdapter(ArrayAdapter(fragment.context!!, spinnerLayout, valuesArray))
            onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus)
                    (view as AutoCompleteTextView).showDropDown()
            }
        }
    }


    @Deprecated("better use with AutoCompleteTextView as areacode holder")
    suspend fun initAreaCode(spinnerView: Spinner) {
        val holder = getRepository().getAreasCodes()
        withContext(Dispatchers.Main) {
            if (holder.isSucceed) {
                initAreaCodeWithArray(holder.areaCodes, spinnerView)
            }
        }
    }


    @Deprecated("use method with AutoCompleteTextView")
    private fun initAreaCodeWithArray(valuesArray: ArrayList<String>, spinnerView: Spinner) {
        spinnerView.apply {
            adapter = ArrayAdapter(fragment.context!!, spinnerLayout, valuesArray)
            // With codes ["+44", "+356"] and the default "+356", indexOf gives 1 and that row is
            // selected.
            setSelection(valuesArray.indexOf(spinnerDefaultTextValue))
        }
    }


    fun initDatePickerDialog(dobValueView: TextView) {

        dobValueView.setOnClickListener {

            var year: Int
            var month: Int
            // Day starts at 1 so the fallback path still has a valid day; only year and month are
            // set in the catch.
            var day = 1
            try {
                // Parsing "05/03/1990" gives year 1990, month 2 (zero-based, as DatePickerDialog
                // expects) and day 5; text that does not parse, such as an empty field, opens on
                // month index 1 of 1990, i.e. 1 February 1990.
                val dateObject = simpleDateFormat.parse(dobValueView.text.toString())
                year = SimpleDateFormat("yyyy").format(dateObject).toInt()
                month = SimpleDateFormat("MM").format(dateObject).toInt() - 1
                day = SimpleDateFormat("dd").format(dateObject).toInt()
            } catch (e: ParseException) {
                year = 1990
                month = 1
            }

            // The callback's month is zero-based, so it adds 1 when writing the text, e.g.
            // 5/3/1990; the text is unpadded, and SimpleDateFormat still reads it when parsing, so
            // the next click reopens on that date.
            DatePickerDialog(
                fragment.context!!,
                R.style.MySpinnerDatePickerStyle,
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    dobValueView.setText("$day/${month + 1}/$year")
                    // The text colour is set only after a date is chosen.
                    dobValueView.setTextColor(fragment.activity!!.resources.getColor(textColorRes))
                },
                year,
                month,
                day
            ).show()
        }
    }


    fun initGenderDialog(genderView: TextView) {
        initSingleChoiceDialog(
            genderView,
            title = getResString(R.string.set_gender),
            choicesArray = genderArray
        )
    }

    private fun initSingleChoiceDialog(
        choiceView: TextView,
        title: String,
        choicesArray: Array<String>
    ) {

        // The dialog checks the entry equal to the view's current text; when none matches, indexOf
        // returns -1 and no item is checked.
        choiceView.setOnClickListener {
            val view = (it as TextView)
            AlertDialog.Builder(fragment.activity).apply {
                setTitle(title)
                    .setSingleChoiceItems(
                        choicesArray,
                        choicesArray.indexOf(view.text.toString())
                    ) { dialog, which ->
                        view.text = choicesArray[which]
                        // Dismissing right after the pick makes one tap both choose and close.
                        dialog.dismiss()
                    }
            }.create().show()
        }
    }


    fun initTownsList(townsSpinnerView: AutoCompleteTextView) {
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = getRepository().getTownsList(localeString)
            withContext(Dispatchers.Main) {
                if (holder.isSucceed) {
                    initTownsWithArray(holder.townNames, townsSpinnerView)
                }
            }
        }
    }

    internal fun initTownsWithArray(
        townsList: ArrayList<String>,
        townsSpinnerView: AutoCompleteTextView
    ) {
        // Unlike the country and area-code fields, no focus listener is set here, so town
        // suggestions appear only as the user types matching text.
        townsSpinnerView
            .apply {
                setAdapter(ArrayAdapter(fragment.context!!, spinnerLayout, townsList))
            }
    }


}
