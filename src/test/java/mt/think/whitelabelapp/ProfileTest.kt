/*
 * Tests of the Profile screen, reached through More on a signed-in main screen: the form filled
 * from the customer's data, an edit saved on the server, a local and a server-side refusal,
 * leaving or pausing while requests are held back, picking, cropping and uploading a photo, and
 * deactivating the account. The field profile holds the current Profile view and is replaced each
 * time the screen is opened again. Server state is checked from a bare Activity through
 * WhiteLabelRepository with runBlocking, so those checks do not go through Profile's views.
 */
package mt.think.whitelabelapp

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import kotlinx.coroutines.runBlocking
import mt.think.whitelabelapp.UiSteps.tap
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.main.screen_more.MoreFragment
import mt.think.whitelabelapp.ui.main.screen_more_profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Job 15: the Profile screen, reached through the More tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Set in setUp to the signed-in main activity.
     */
    private lateinit var main: Activity
    /**
     * The current Profile view; replaced whenever Profile is reopened.
     */
    private lateinit var profile: View

    @Before
    fun setUp() {
        AppHost.reset()
        main = UiSteps.signedInMain()
        profile = openProfile()
    }

    /** More tab, then the Profile row; waits until the customer's data has filled the form. */
    private fun openProfile(): View {
        val more = tap(main, R.id.moreFragment, MoreFragment::class.java).requireView()
        val view = tap(main, more.findViewById(R.id.screen_more_profile), ProfileFragment::class.java).requireView()
        // The e-mail filling in is taken as the sign that the customer's data has reached the
        // form; the new view is passed explicitly because profile still holds the old one here.
        AppHost.waitUntil { field(R.id.fragment_profile_email, view).isNotEmpty() }
        return view
    }

    /**
     * Reads a TextView's text as a String, by default from the current Profile view.
     */
    private fun field(id: Int, view: View = profile) = view.findViewById<TextView>(id).text.toString()

    /**
     * Sets the text directly on the EditText, which is what the update button then reads.
     */
    private fun edit(id: Int, text: String) = profile.findViewById<EditText>(id).setText(text)

    @Test
    fun theCustomersDataFillsTheForm() {
        assertEquals("Alex Sample", field(R.id.fragment_profile_name))
        assertEquals("Alex", field(R.id.fragment_profile_first_name))
        assertEquals("Sample", field(R.id.fragment_profile_last_name))
        assertEquals("12/04/1990", field(R.id.fragment_profile_dob))
        assertEquals("Male", field(R.id.fragment_profile_gender))
        assertEquals("+356", field(R.id.fragment_profile_area_code))
        assertEquals("79000001", field(R.id.fragment_profile_mobile))
        assertEquals(AppHost.EMAIL, field(R.id.fragment_profile_email))
        assertEquals("1 Example Street", field(R.id.fragment_profile_address_line_1))
        assertEquals("Sliema", field(R.id.fragment_profile_town))
        assertEquals("SLM 0001", field(R.id.fragment_profile_post_code))
        assertEquals("Malta", field(R.id.fragment_profile_country))
    }

    @Test
    fun anEditedFieldIsSavedOnTheServer() {
        edit(R.id.fragment_profile_town, "Mdina")
        profile.findViewById<View>(R.id.fragment_profile_update).performClick()
        // Waits for any toast, then checks it is the success one.
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast())

        // Opened again, the profile comes from the server with the new town.
        tap(main, profile.findViewById(R.id.fragment_profile_back), MoreFragment::class.java)
        // The reopened screen asks the server again, so the town shown comes from the saved data,
        // not from the old form.
        profile = openProfile()
        assertEquals("Mdina", field(R.id.fragment_profile_town))
    }

    @Test
    fun refusedUpdatesShowTheirErrors() {
        // An empty first name is refused on the screen itself, so the error is set at once and no
        // wait is needed.
        edit(R.id.fragment_profile_first_name, "")
        profile.findViewById<View>(R.id.fragment_profile_update).performClick()
        assertEquals("This field is required",
            profile.findViewById<TextInputLayout>(R.id.fragment_profile_first_name_layout).error.toString())
        // No toast shows that no successful update was reported.
        assertNull(ShadowToast.getTextOfLatestToast())

        // Another customer's e-mail: the server refuses it and the app shows its message.
        edit(R.id.fragment_profile_first_name, "Alex")
        // This e-mail belongs to another customer in the server's data.
        edit(R.id.fragment_profile_email, "sam.example@example.com")
        profile.findViewById<View>(R.id.fragment_profile_update).performClick()
        assertEquals("A customer with this e-mail already exists", UiSteps.message(UiSteps.dialog()))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /** Back to More, then Profile again while the server holds back its answers to [requests]. */
    private fun reopenProfileWithSlow(vararg requests: String): View {
        tap(main, profile.findViewById(R.id.fragment_profile_back), MoreFragment::class.java)
        // Held back only after returning to More, so just the reopened Profile's requests are
        // delayed.
        AppHost.holdBack(*requests)
        // The current screen is More after the tap above, so its view has the Profile row.
        val more = AppHost.screen(main)!!.requireView()
        return tap(main, more.findViewById(R.id.screen_more_profile), ProfileFragment::class.java).requireView()
    }

    @Test
    fun leavingBeforeTheListsAnswerIsSafe() {
        // The country and mobile code lists are held back, then the screen is left before they
        // arrive.
        profile = reopenProfileWithSlow("GET api/helpers/countries", "GET api/helpers/mobilecode")
        tap(main, profile.findViewById(R.id.fragment_profile_back), MoreFragment::class.java)
        // There is no assertion: the test passes if nothing throws while the held answers come in
        // after the screen is gone.
        AppHost.runFor(2000)
    }

    @Test
    fun aPauseWhileTheProfileLoadsStillFillsIt() {
        // The customer's data and both lists are held back, so the pause and resume happen before
        // any of them arrive.
        profile = reopenProfileWithSlow("GET api/customer/getadditional", "GET api/helpers/countries", "GET api/helpers/mobilecode")
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        // Passes only once the e-mail is filled and both dropdowns have their adapters, so all
        // three held answers reached the screen after the resume.
        AppHost.waitUntil {
            field(R.id.fragment_profile_email).isNotEmpty() &&
                profile.findViewById<AutoCompleteTextView>(R.id.fragment_profile_country).adapter != null &&
                profile.findViewById<AutoCompleteTextView>(R.id.fragment_profile_area_code).adapter != null
        }
    }

    /** Add photo, "Choose from gallery", then the crop screen's crop, as a user goes; returns the cropped file. */
    private fun pickAndCropAPhoto(color: Int): File {
        // The user has allowed storage access; the gallery hands back a 320 x 240 picture's content uri.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A 320 x 240 picture in one colour is written as PNG into the app's external pictures
        // folder, where FileProvider can serve it.
        val picked = File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png")
        picked.outputStream().use {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        profile.findViewById<View>(R.id.fragment_profile_add_photo).performClick()
        AppHost.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The dialog must list both choices in this order, since item 1 is then clicked as "Choose
        // from gallery".
        assertEquals(listOf("Take photo", "Choose from gallery"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val gallery = UiSteps.started(main) { it.action == Intent.ACTION_PICK }
        // The result is fed back as if the gallery returned a content uri; getUriForFile needs
        // this authority to be a configured FileProvider.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(main, "mt.think.whitelabelapp.fileprovider", picked)))

        // The crop screen shows the picture; its crop item crops it square and returns the file.
        val cropIntent = UiSteps.started(main) { it.component?.className == UCropActivity::class.java.name }
        // Robolectric records started activities without running them, so the crop screen is
        // launched by hand with the intent main sent.
        val crop = AppHost.launch(UCropActivity::class.java, cropIntent)
        val toolbar = crop.findViewById<Toolbar>(com.yalantis.ucrop.R.id.toolbar)
        // The crop menu item becomes visible once the crop screen is ready, so tapping earlier
        // could do nothing.
        AppHost.waitUntil { toolbar.menu.findItem(com.yalantis.ucrop.R.id.menu_crop)?.isVisible == true }
        toolbar.menu.performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0)
        AppHost.waitUntil { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop screen's result is handed back to main as the answer to its crop intent, which
        // starts the upload.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // UCrop.getOutput reads the output uri from the result; its path is the cropped file on
        // disk.
        return File(UCrop.getOutput(shadowOf(crop).resultIntent)!!.path!!)
    }

    /** Waits until the server keeps [cropped] and serves it at the customer's picture link. */
    private fun assertUploaded(cropped: File) {
        // A bare Activity gives the repository its own context, so the check goes straight to the
        // server.
        val elsewhere = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Polls the customer's data until the server reports a picture link.
        AppHost.waitUntil { runBlocking { WhiteLabelRepository(elsewhere).getProfileData() }.payload?.imageUri?.toString().isNullOrEmpty() == false }
        val link = runBlocking { WhiteLabelRepository(elsewhere).getProfileData() }.payload!!.imageUri!!
        // The bytes served at the link must equal the cropped file, so the upload sent the file
        // unchanged.
        assertTrue(URL(link.toString()).readBytes().contentEquals(cropped.readBytes()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop's crop needs real bitmap and matrix maths
    fun aPickedPhotoIsUploadedAndShown() {
        // Red for the first picture, so it can be told from the blue one uploaded later.
        assertUploaded(pickAndCropAPhoto(Color.RED))

        // The profile picture shows it in place of the default picture (64 px): the app halved the
        // picture to 160 x 120, and the crop made it 120 px square.
        val image = profile.findViewById<ImageView>(R.id.fragment_profile_img)
        // Compares the bitmap's width only; waitWithClock advances time while the image loads.
        UiSteps.waitWithClock { (image.drawable as BitmapDrawable).bitmap.width == 120 }

        // Leaving the screen while the next picture uploads still saves that one.
        AppHost.holdBack("POST api/upload/profilepicture")
        val next = pickAndCropAPhoto(Color.BLUE)
        tap(main, profile.findViewById(R.id.fragment_profile_back), MoreFragment::class.java)
        // Lets the held upload go through after Profile is gone.
        AppHost.runFor(2000)
        assertUploaded(next)
    }

    @Test
    fun deactivateConfirmedSuspendsTheAccountAndLogsOut() {
        profile.findViewById<View>(R.id.screen_deactivate_acc).performClick()
        val dialog = UiSteps.dialog()
        // The dialog's message must be the deactivation text from the app's resources.
        assertEquals(main.getString(R.string.deactivate_confirmation_text), UiSteps.message(dialog))
        // Confirming deactivates the account and must open the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        UiSteps.opened(main, LoginActivity::class.java)

        val elsewhere = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Signing in again from outside the app must now be refused with the server's deactivation
        // message.
        val signIn = runBlocking { WhiteLabelRepository(elsewhere).performLogin(AppHost.EMAIL, AppHost.PASSWORD) }
        assertFalse(signIn.isSucceed)
        assertEquals("This account has been deactivated", signIn.errorMessages!![0])
    }
}
