package gc

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.evnemex.calculatorvault.R
import com.evnemex.calculatorvault.activity.ActivityDashBoard

object PasswordHandler {
    /**
     * Called once the new password is stored: tells the user and leaves the lock screen, back to
     * the screen it came from when [fromHome], else to the vault home.
     */
    fun changePassword(activity: Activity, question: String?, answer: String?, fromWhere: String?, password: String?, fromHome: Boolean) {
        // The user is told first, because the screen finishes right after.
        Toast.makeText(activity, activity.getString(R.string.password_changed), Toast.LENGTH_SHORT).show()
        if (!fromHome) {
            val intent = Intent(activity, ActivityDashBoard::class.java)
            // Clearing the task makes the vault home the only screen, so back cannot return to the
            // lock screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
        // Finished in both cases. With fromHome the screen underneath shows again.
        activity.finish()
    }
}
