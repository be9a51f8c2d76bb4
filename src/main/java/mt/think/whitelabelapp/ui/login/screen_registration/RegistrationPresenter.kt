/*
 * Runs the sign-up screen. It fills the area code, country, date of birth and gender pickers when
 * the screen loads. On sign-up it checks the form, builds a registration model from the fields and
 * calls registerUser on a background coroutine. If that succeeds it logs in with the same email
 * and password on the Main thread, then opens the main activity or returns to the previous screen.
 * The presenter uses the login activity's presenter and repository, and keeps the most recently
 * launched coroutine in job.
 */
package mt.think.whitelabelapp.ui.login.screen_registration

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.text.ParseException
import java.text.SimpleDateFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.ui.ui_data_models.TextInputLayoutToEditText
import mt.think.loyalebasicapp.ui.BasicProfilePresenter
import mt.think.loyalebasicapp.utils.getGenderByStringName
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.login.LoginActivityPresenter

class RegistrationPresenter(fragment: RegistrationFragment) :
    BasicProfilePresenter(fragment) {

    /**
     * Found by casting the host activity to LoginActivity, so this presenter must be built while
     * the fragment is attached to a LoginActivity; otherwise requireActivity or the cast throws
     * during construction.
     */
    private val activityPresenter: LoginActivityPresenter =
        (fragment.requireActivity() as LoginActivity).presenter
    /**
     * Cast to WhiteLabelRepository because registerUser is called on it below; the cast throws if
     * the login presenter holds a different repository type.
     */
    private val repository = activityPresenter.repository as WhiteLabelRepository
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository
    /**
     * These three values are overrides of the base class, so they set how the base class builds
     * its spinner rows; the default text is read from resources once, at construction.
     */
    override val spinnerLayout = android.R.layout.simple_spinner_dropdown_item
    override val textColorRes = R.color.color_text_main
    override val spinnerDefaultTextValue = getResString(R.string.default_area_code)

    /**
     * All four pickers are set up one after another in a single coroutine on Dispatchers.Default,
     * and that coroutine replaces whatever job held before.
     */
    override fun loadAndDisplayData(view: View) {
        job = CoroutineScope(Dispatchers.Default).launch {
            initAreaCode(view.findViewById<AutoCompleteTextView>(R.id.fragment_registration_area_code))
            initCountriesList(view.findViewById(R.id.fragment_registration_country))
            initDatePickerDialog(view.findViewById(R.id.fragment_registration_dob))
            initGenderDialog(view.findViewById(R.id.fragment_registration_gender))
        }
    }

    /**
     * Entry point for the sign-up button; all work happens in checkAndPerformRegistration.
     */
    fun signUpPressed() {
        checkAndPerformRegistration()
    }

    /**
     * The network call starts only when every field passes validateFields, and the form is read
     * before the coroutine launches, so the request uses the text as it was at the moment of the
     * press.
     */
    private fun checkAndPerformRegistration() {
        if (validateFields()) {
            activityPresenter.showProgress()
            val uiRegistrationDataModel = getDataFromFields()
            // The registration holder is read on a background coroutine; UI changes are switched to Main
            // below because views and the progress indicator may only be touched there.
            job = GlobalScope.launch {
                // Runs on GlobalScope's default dispatcher, so the call does not block the UI
                // thread; only its result is handled on Main.
                val registrationResponseHolder = repository.registerUser(uiRegistrationDataModel)
                withContext(Dispatchers.Main) {
                    if (!registrationResponseHolder.isSucceed) {
                        activityPresenter.hideProgress()
                        val errorMessage = StringBuilder()
                        // Assumes errorMessages is non-null whenever isSucceed is false. Each
                        // message gets its own line, so ["A", "B"] becomes "A\nB\n" in the shown
                        // error.
                        registrationResponseHolder.errorMessages!!.forEach {
                            errorMessage.append("$it\n")
                        }
                        activityPresenter.activity.showError(errorMessage.toString())
                    } else {
                        // Log the new user in with the credentials just registered
                        val loginResponseHolder =
                            repository.performLogin(uiRegistrationDataModel.email, uiRegistrationDataModel.password)
                        // Progress is not hidden on success, since the screen is left for the
                        // main activity.
                        if (loginResponseHolder.isSucceed) {
                            activityPresenter.showMainActivity()
                        } else {
                            activityPresenter.hideProgress()
                            // A failed auto-login shows no error here; the progress is hidden and
                            // the user goes back, where they can log in by hand.
                            backToPrevScreen()
                        }
                    }
                }
            }
        } else {
            // Invalid input scrolls the form to the top so the first marked fields are in view.
            // The !! throws if the fragment's view has already been destroyed.
            fragment.view!!.findViewById<NestedScrollView>(R.id.fragment_profile_layout)
                .fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Builds the request from current field text; idNumber is always sent empty because this form
     * has no idNumber field, and gender is mapped from its displayed name.
     */
    private fun getDataFromFields(): UiRegistrationDataModel {
        // The fragment's view must still exist; every value is read as plain text except the
        // marketing checkbox state and the gender, which is mapped from its shown name.
        val view = fragment.view!!
        return UiRegistrationDataModel(
            firstName = view.findViewById<EditText>(R.id.fragment_registration_first_name).text.toString(),
            lastName = view.findViewById<EditText>(R.id.fragment_registration_last_name).text.toString(),
            dateOfBirth = view.findViewById<EditText>(R.id.fragment_registration_dob).text.toString(),
            gender = getGenderByStringName(view.findViewById<EditText>(R.id.fragment_registration_gender).text.toString()),
            countryCode = view.findViewById<AutoCompleteTextView>(R.id.fragment_registration_area_code).text.toString(),
            mobile = view.findViewById<TextInputEditText>(R.id.fragment_registration_mobile).text.toString(),
            email = view.findViewById<EditText>(R.id.fragment_registration_email).text.toString(),
            password = view.findViewById<EditText>(R.id.fragment_registration_pass).text.toString(),
            enableNotification = view.findViewById<AppCompatCheckBox>(R.id.fragment_registration_mkt_checkbox).isChecked,
            idNumber = "",
            address1 = view.findViewById<EditText>(R.id.fragment_registration_address_line_1).text.toString(),
            address2 = view.findViewById<EditText>(R.id.fragment_registration_address_line_2).text.toString(),
            town = view.findViewById<EditText>(R.id.fragment_registration_town).text.toString(),
            state = view.findViewById<EditText>(R.id.fragment_registration_state).text.toString(),
            postCode = view.findViewById<EditText>(R.id.fragment_registration_post_code).text.toString(),
            country = view.findViewById<AutoCompleteTextView>(R.id.fragment_registration_country).text.toString()
        )
    }

    /**
     * Checks every rule without stopping at the first failure, so each bad field gets its error in
     * one pass. Returns false if any rule fails.
     */
    private fun validateFields(): Boolean {
        var isSucceeded = true
        val view = fragment.view!!
        val firstName =
            view.findViewById<EditText>(R.id.fragment_registration_first_name).text.toString()
        if (firstName.isEmpty()) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_first_name_layout).error =
                getResString(R.string.this_field_is_required)
        }
        val lastName =
            view.findViewById<EditText>(R.id.fragment_registration_last_name).text.toString()
        if (lastName.isEmpty()) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_last_name_layout).error =
                getResString(R.string.this_field_is_required)
        }
        val email =
            view.findViewById<EditText>(R.id.fragment_registration_email).text.toString()
        // Only requires an "@" somewhere, so "a@" passes and "abc" fails.
        if (email.isEmpty() || !email.contains("@")) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_email_layout).error =
                getResString(R.string.error_invalid_email)
        }
        val areaCode =
            view.findViewById<AutoCompleteTextView>(R.id.fragment_registration_area_code).text.toString()
        if (areaCode.isEmpty()) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_area_code_layout).error =
                getResString(R.string.this_field_is_required)
        }
        val mobile =
            view.findViewById<TextInputEditText>(R.id.fragment_registration_mobile).text.toString()
        if (mobile.isEmpty()) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_mobile_layout).error =
                getResString(R.string.this_field_is_required)
        }

        // The date of birth must parse as dd/MM/yyyy. SimpleDateFormat is lenient by default and
        // parse(String) ignores trailing text, so "31/02/2020" and "01/02/2020x" are both
        // accepted. An empty field throws ParseException and is marked required.
        try {
            SimpleDateFormat("dd/MM/yyyy").parse(view.findViewById<EditText>(R.id.fragment_registration_dob).text.toString())
        } catch (e: ParseException) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_dob_layout).error =
                getResString(R.string.this_field_is_required)
        }
        val password =
            view.findViewById<EditText>(R.id.fragment_registration_pass).text.toString()
        if (password.isEmpty()) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_pass_layout).error =
                getResString(R.string.error_empty_password)
        }
        val confirmPassword =
            view.findViewById<EditText>(R.id.fragment_registration_pass_conirm).text.toString()
        // This writes to the same password layout as the empty check, so it can replace that
        // message. For example, password "" with confirm "x" shows the mismatch text. When both
        // are empty they match, so only the empty-password error shows.
        if (password != confirmPassword) {
            isSucceeded = false
            view.findViewById<TextInputLayout>(R.id.fragment_registration_pass_layout).error =
                getResString(R.string.error_passwords_doesnt_match)
        }
        val termsAccepted =
            view.findViewById<AppCompatCheckBox>(R.id.fragment_registration_terms_checkbox).isChecked
        // The terms error is shown through the activity's showError rather than on a field layout,
        // and only when the box is unchecked.
        var termsError = ""
        if (!termsAccepted) {
            termsError += getResString(R.string.error_terms_conditions)
            isSucceeded = false
        }
        if (termsError.isNotEmpty()) {
            activityPresenter.activity.showError(termsError)
        }
        return isSucceeded
    }

    /**
     * Gives the base class eight field and layout pairs. The confirm-password, country and postal
     * fields are not among them, while gender is, even though validateFields never marks the
     * gender layout.
     */
    fun initViewsToRemoveErrorsAfterTextChanged(parentView: View) {
        initViewsToRemoveErrorsAfterTextChanged(
            arrayListOf(
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_first_name),
                    parentView.findViewById(R.id.fragment_registration_first_name_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_last_name),
                    parentView.findViewById(R.id.fragment_registration_last_name_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_dob),
                    parentView.findViewById(R.id.fragment_registration_dob_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_gender),
                    parentView.findViewById(R.id.fragment_registration_gender_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_area_code),
                    parentView.findViewById(R.id.fragment_registration_area_code_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_mobile),
                    parentView.findViewById(R.id.fragment_registration_mobile_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_email),
                    parentView.findViewById(R.id.fragment_registration_email_layout)
                ),
                TextInputLayoutToEditText(
                    parentView.findViewById(R.id.fragment_registration_pass),
                    parentView.findViewById(R.id.fragment_registration_pass_layout)
                )
            )
        )
    }
}
