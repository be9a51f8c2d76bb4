/*
 * Drives the profile screen: it takes the host activity's presenter and repository once at
 * construction, then runs each server call (load, update, picture upload, deactivation) in a
 * coroutine off the main thread. Each call switches back to the main thread to hide the shared
 * progress indicator and touch views. Loaded data flows from the repository into the form through
 * displayProfileData, and edits flow back out through validateFields and collectDataFromFields
 * into an update request. Auth failures end in the activity's logout, and other failures show only
 * the first error message. Methods that touch the form either take the root view or read
 * fragment.view, and several of them throw if that view is null.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.loyalebasicapp.ui.BasicProfilePresenter
import mt.think.loyalebasicapp.ui.ui_data_models.TextInputLayoutToEditText
import mt.think.loyalebasicapp.utils.getGenderByStringName
import mt.think.loyalebasicapp.utils.useful_classes.ProfilePictureSender
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.main.MainActivityPresenter

/**
 * The fragment goes to the base presenter; the methods below reach it through the inherited
 * fragment property, not through this constructor parameter.
 */
class ProfilePresenter(fragment: ProfileFragment) :
    BasicProfilePresenter(
        fragment
    ) {

    /**
     * Both fields are set once in init from the host activity and never reassigned, so every
     * request in this presenter uses the same repository and progress indicator.
     */
    private val activityPresenter: MainActivityPresenter
    private val repository: WhiteLabelRepository
    /**
     * These overrides give the base class the same presenter and repository that this class uses.
     */
    override fun getActivityPresenter() = activityPresenter
    override fun getRepository() = repository

    init {
        // requireActivity throws if the fragment is not attached, and the cast throws if the host
        // is not a MainActivity, so the presenter may only be built while the fragment sits in
        // MainActivity.
        activityPresenter = ((fragment.requireActivity()) as MainActivity).presenter
        // The activity's repository must be a WhiteLabelRepository; any other type fails here with
        // a ClassCastException.
        repository = activityPresenter.repository as WhiteLabelRepository
    }

    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default. The job is kept in
        // the inherited job property. The area-code and country setup runs inside this coroutine,
        // before the profile request.
        job = GlobalScope.launch {
            initAreaCode(view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_area_code))
            initCountriesList(view.findViewById(R.id.fragment_profile_country))

            val holder = repository.getProfileData()
            // Views may only be changed on the main thread, so the result is handled here. The
            // progress indicator is hidden before branching, so it is cleared on success and on
            // failure alike.
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()

                if (holder.isSucceed) {
                    // On success the payload is expected to be non-null; the !! throws otherwise.
                    displayProfileData(view, holder.payload!!)
                } else {
                    // Only the first error message is shown; any others are dropped.
                    when (holder.errorCode) {
                        // 401: session is no longer valid
                        ERROR_CODE_UNAUTH -> activityPresenter.performLogout()
                        else -> activityPresenter.activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        }
    }

    fun displayProfileData(
        view: View,
        userData: UiProfileData
    ) {
        // The placeholder shows while the image loads, and the same default drawable replaces it
        // if the load fails.
        Picasso.get().load(userData.imageUri)
            .placeholder(R.drawable.ic_default_profile)
            .error(R.drawable.ic_default_profile)
            .into(view.findViewById<RoundedImageView>(R.id.fragment_profile_img))

        // The header joins both names with one space, e.g. "Ann" and "Lee" give "Ann Lee".
        view.findViewById<TextView>(R.id.fragment_profile_name)
                .text = "${userData.firstName} ${userData.lastName}"

        view.findViewById<EditText>(R.id.fragment_profile_first_name)
                .setText(userData.firstName)

        view.findViewById<EditText>(R.id.fragment_profile_last_name)
                .setText(userData.lastName)

        view.findViewById<EditText>(R.id.fragment_profile_dob)
                .setText(userData.dateOfBirth)

        // The gender's textValue goes into the field, and collectDataFromFields turns that text
        // back into a gender with getGenderByStringName, so the two must match for a round trip.
        view.findViewById<EditText>(R.id.fragment_profile_gender)
                .setText(userData.gender.textValue)

        view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_area_code)
                .setText(userData.countryCode)

        view.findViewById<TextInputEditText>(R.id.fragment_profile_mobile)
                .setText(userData.mobile)

        view.findViewById<EditText>(R.id.fragment_profile_email)
                .setText(userData.email)

        view.findViewById<AppCompatCheckBox>(R.id.fragment_profile_notifications_checkbox)
                .isChecked = userData.enableNotification

        view.findViewById<EditText>(R.id.fragment_profile_address_line_1)
                .setText(userData.address1)

        view.findViewById<EditText>(R.id.fragment_profile_address_line_2)
                .setText(userData.address2)

        view.findViewById<EditText>(R.id.fragment_profile_town)
                .setText(userData.town)

        view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_country)
                .setText(userData.country)

        view.findViewById<EditText>(R.id.fragment_profile_state)
                .setText(userData.state)

        view.findViewById<EditText>(R.id.fragment_profile_post_code)
                .setText(userData.postCode)
    }

    fun resetPassClicked() {
        // Navigation uses the inherited navigator and a fixed action id, so this fragment must be
        // the action's source in the navigation graph.
        navigator.navigate(R.id.action_profileFragment_to_resetPassFragment)
    }

    private fun performDeactivateAccount() {
        activityPresenter.showProgress()
        // The work runs in a fresh scope on Dispatchers.Default, and its job replaces whatever was
        // stored before.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.deactivateAccount()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()

                if (holder.isSucceed) {
                    // A deactivated account ends the session, so success also logs out, which is
                    // the same end as an auth error.
                    activityPresenter.performLogout()
                } else {
                    when (holder.errorCode) {
                        ERROR_CODE_UNAUTH -> activityPresenter.performLogout()
                        else -> activityPresenter.activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        }
    }

    /**
     * Only the date-of-birth and gender fields get dialog helpers here. The other fields are
     * edited as plain text.
     */
    fun initViews(view: View) {
        view.findViewById<EditText>(R.id.fragment_profile_dob).apply {
            initDatePickerDialog(this)
        }

        view.findViewById<EditText>(R.id.fragment_profile_gender).apply {
            initGenderDialog(this)
        }
    }

    /**
     * This is the callback given to ProfilePictureSender in addPhotoClicked. It receives the
     * chosen file and uploads it in a GlobalScope coroutine.
     */
    private fun performSendingFile(file: File) {
        activityPresenter.showProgress()
        GlobalScope.launch {
            val holder = repository.uploadProfileImage(file)
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (holder.isSucceed) {
                    // The upload result carries full profile data, and every field is rewritten
                    // from it. Any unsaved edits in the form are replaced by the server values.
                    // A screen left during the upload has no view to show it in.
                    fragment.view?.let { displayProfileData(it, holder.payload!!) }
                } else if (holder.isAuthError) {
                    activityPresenter.performLogout()
                } else {
                    activityPresenter.activity.showError(holder.errorMessages!![0])
                }
            }
        }
    }

    /**
     * Validation runs first, so the progress indicator and the request start only when every
     * checked field passes.
     */
    fun updateButtonClick() {
        if (validateFields()) {

            activityPresenter.showProgress()
            // The fields are read here on the main thread, before the coroutine starts, because
            // views must not be read from the background dispatcher.
            val update = collectDataFromFields()
            job = GlobalScope.launch {
                val holder = repository.updateProfile(update)
                withContext(Dispatchers.Main) {
                    activityPresenter.hideProgress()
                    if (holder.isSucceed) {
                        Toast.makeText(fragment.context, R.string.profile_updated, Toast.LENGTH_SHORT).show()
                    } else if (holder.isAuthError) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        } else {
            // When validation fails, no request is sent; the form scrolls to its top instead.
            fragment.view!!.findViewById<NestedScrollView>(R.id.fragment_profile_layout)
                    .fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * Builds the update from the current text of each field as typed, with no trimming. Middle
     * name is always sent as an empty string, and the date of birth is sent as the raw text that
     * validateFields checked.
     */
    private fun collectDataFromFields(): UiProfileUpdate {
        val view = fragment.view!!
        val firstName = view.findViewById<EditText>(R.id.fragment_profile_first_name).text.toString()
        val lastName = view.findViewById<EditText>(R.id.fragment_profile_last_name).text.toString()
        val middleName = ""
        val dob = view.findViewById<EditText>(R.id.fragment_profile_dob).text.toString()

        val gender = getGenderByStringName(view.findViewById<EditText>(R.id.fragment_profile_gender)
                .text
                .toString())

        val areaCode = view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_area_code)
                .text
                .toString()

        val mobile = view.findViewById<TextInputEditText>(R.id.fragment_profile_mobile)
                .text
                .toString()

        val address1 = view.findViewById<EditText>(R.id.fragment_profile_address_line_1)
                .text
                .toString()

        val address2 = view.findViewById<EditText>(R.id.fragment_profile_address_line_2)
                .text
                .toString()

        val town = view.findViewById<EditText>(R.id.fragment_profile_town)
                .text
                .toString()

        val state = view.findViewById<EditText>(R.id.fragment_profile_state)
                .text
                .toString()

        val postCode = view.findViewById<EditText>(R.id.fragment_profile_post_code)
                .text
                .toString()

        val country = view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_country)
                .text
                .toString()

        val email = view.findViewById<EditText>(R.id.fragment_profile_email)
                .text
                .toString()

        val notifications = view.findViewById<AppCompatCheckBox>(R.id.fragment_profile_notifications_checkbox).isChecked

        return UiProfileUpdate(
                firstName,
                lastName,
                middleName,
                dob,
                gender,
                areaCode,
                mobile,
                email,
                notifications,
                address1,
                address2,
                town,
                state,
                postCode,
                country
        )
    }

    /**
     * Every check runs, even after an earlier one fails, so all invalid fields get their error at
     * once. Any failure sets isToChange to false. Errors are only set here, never cleared.
     */
    private fun validateFields(): Boolean {
        val view = fragment.view!!
        var isToChange = true

        if (view.findViewById<EditText>(R.id.fragment_profile_first_name)
                        .text
                        .toString()
                        .isEmpty()) {

            view.findViewById<TextInputLayout>(R.id.fragment_profile_first_name_layout)
                    .error = getResString(R.string.this_field_is_required)
            isToChange = false
        }

        if (view.findViewById<EditText>(R.id.fragment_profile_last_name)
                        .text
                        .toString()
                        .isEmpty()) {

            view.findViewById<TextInputLayout>(R.id.fragment_profile_last_name_layout)
                    .error = getResString(R.string.this_field_is_required)

            isToChange = false
        }

        val email = view.findViewById<EditText>(R.id.fragment_profile_email)
                .text
                .toString()
        // The email rule only asks for a non-empty value that contains "@": "a@" passes, while
        // "ab" and "" fail.
        if (email.isEmpty() || !email.contains("@")) {
            view.findViewById<TextInputLayout>(R.id.fragment_profile_email_layout)
                    .error = getResString(R.string.error_invalid_email)
            isToChange = false
        }

        if (view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_area_code)
                        .text
                        .toString()
                        .isEmpty()) {

            view.findViewById<TextInputLayout>(R.id.fragment_profile_area_code_layout)
                    .error = getResString(R.string.this_field_is_required)
            isToChange = false
        }

        if (view.findViewById<TextInputEditText>(R.id.fragment_profile_mobile).text.toString().isEmpty()) {

            view.findViewById<TextInputLayout>(R.id.fragment_profile_mobile_layout)
                    .error = getResString(R.string.this_field_is_required)
            isToChange = false
        }

        try {
            // The pattern is dd/MM/yyyy. An empty field throws ParseException and is flagged.
            // SimpleDateFormat is lenient by default, so "31/02/2000" parses as 2 March 2000 and
            // passes. parse(String) also ignores trailing text after a valid date.
            SimpleDateFormat("dd/MM/yyyy")
                    .parse(view.findViewById<EditText>(R.id.fragment_profile_dob).text.toString())
        } catch (e: ParseException) {
            // A date that fails to parse shows the same "required" message as an empty field.
            view.findViewById<TextInputLayout>(R.id.fragment_profile_dob_layout)
                    .error = getResString(R.string.this_field_is_required)
            isToChange = false
        }
        return isToChange
    }

    fun initViewsToRemoveErrorsAfterTextChanged(view: View) {
        // Each pair links an edit field to its TextInputLayout, and the list goes to the base
        // overload of the same name. Gender is paired here even though validateFields never checks
        // it.
        val textViewsWithLayouts = arrayListOf(
                TextInputLayoutToEditText(
                        view.findViewById(R.id.fragment_profile_first_name),
                        view.findViewById(R.id.fragment_profile_first_name_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById(R.id.fragment_profile_last_name),
                        view.findViewById(R.id.fragment_profile_last_name_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById(R.id.fragment_profile_dob),
                        view.findViewById(R.id.fragment_profile_dob_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById(R.id.fragment_profile_gender),
                        view.findViewById(R.id.fragment_profile_gender_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById<AppCompatAutoCompleteTextView>(R.id.fragment_profile_area_code),
                        view.findViewById(R.id.fragment_profile_area_code_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById<TextInputEditText>(R.id.fragment_profile_mobile),
                        view.findViewById(R.id.fragment_profile_mobile_layout)
                ),

                TextInputLayoutToEditText(
                        view.findViewById(R.id.fragment_profile_email),
                        view.findViewById(R.id.fragment_profile_email_layout)
                )
        )

        initViewsToRemoveErrorsAfterTextChanged(textViewsWithLayouts)
    }

    fun addPhotoClicked() {
        // The picker is built with the root view and the activity, and performSendingFile is
        // passed as the function that receives the chosen file.
        ProfilePictureSender(
                fragment.view!!,
                activityPresenter.activity,
                ::performSendingFile
        )
                .addPhotoButtonClicked()
    }

    /**
     * Deactivation runs only from the positive button. The negative button has an empty handler,
     * so it only dismisses the dialog.
     */
    fun deactivateAccountClicked() {
        val resources = activityPresenter.activity.resources
        AlertDialog.Builder(activityPresenter.activity)
                .setTitle(resources.getString(R.string.confirmation))
                .setMessage(resources.getString(R.string.deactivate_confirmation_text))
                .setPositiveButton(
                        resources.getString(android.R.string.ok)
                ) { _, _ -> performDeactivateAccount() }
                .setNegativeButton(
                        resources.getString(android.R.string.cancel)
                ) { _, _ -> }
                .create()
                .show()
    }
}
