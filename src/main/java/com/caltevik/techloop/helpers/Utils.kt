/*
 * Gathers stateless helpers for the app: saving and checking a timestamp in PrefUtils, share and
 * store-rating intents, clock and byte-size formatting, bitmap scaling through a private
 * dp-to-pixel conversion, configuration checks, and a lookup in Constants.servers. saveDate and
 * isSameDay share one preference key and one date pattern. isSameDay only compares a real day once
 * saveDate has stored a value it can parse.
 */
package com.caltevik.techloop.helpers

import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.caltevik.techloop.R
import com.caltevik.techloop.custom.Constants
import com.caltevik.techloop.models.Location
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object Utils {

    /**
     * Binary multiples that getSize uses both as thresholds and as divisors: mega is 1,048,576,
     * giga is 1,073,741,824 and tera is 1,099,511,627,776, which still fits in a Long.
     */
    var kilo : Long = 1024;
    var mega = kilo * kilo
    var giga = mega * kilo
    var tera = giga * kilo

    /**
     * Saves the current date and time under "last_time_saved".
     */
    fun saveDate() {
        // This pattern must stay identical to the one in isSameDay, because that method parses
        // this exact string back.
        val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH)
        val currentDateandTime: String = sdf.format(Date())
        PrefUtils.setString("last_time_saved", currentDateandTime)
    }

    //Check if the saved date falls on the current day.

    fun isSameDay(): Boolean {
        val today = Date()

        // defaults to now if the saved date cannot be parsed
        var saved: Date = Date()
        val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH)
        try {
            // If the stored text cannot be parsed, the catch leaves saved at the current time, so
            // the method returns true.
            saved = sdf.parse(PrefUtils.getString("last_time_saved", "")!!)!!
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val savedCalendar = Calendar.getInstance()
        val todayCalendar = Calendar.getInstance()
        savedCalendar.setTime(saved)
        todayCalendar.setTime(today)
        // Checking the year as well as the day of year keeps day 40 of one year from matching day
        // 40 of the next.
        return savedCalendar[Calendar.DAY_OF_YEAR] == todayCalendar[Calendar.DAY_OF_YEAR] && savedCalendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR]
    }


    //share app

    fun tellFriends(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "${context.getString(R.string.share_now)}\nDownload\nhttps://play.google.com/store/apps/details?id=${context.packageName}"
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name))
        intent.type = "text/plain"
        // NEW_TASK on the chooser that is started lets this start from a non-Activity context.
        context.startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    //rate us on google play.

    fun rateUsOnGooglePlay(context: Context) {
        try {
            // The market scheme opens the installed store app. When no activity handles it,
            // ActivityNotFoundException sends control to the web URL below.
            val uri = Uri.parse("market://details?id=" + context.packageName)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            val uri =
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }


    fun formatToDigitalClock(milliSeconds: Long): String {
        // The % 24 drops whole days. For example, 90,061,000 ms is 25h 1m 1s, which gives hours 1
        // and the result "1:01:01".
        val hours = TimeUnit.MILLISECONDS.toHours(milliSeconds).toInt() % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds).toInt() % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds).toInt() % 60
        // The largest non-zero unit picks the format: 61,000 ms gives "01:01", 5,000 ms gives
        // "00:05", and anything under 1,000 ms gives "00:00".
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else if (minutes > 0) {
            String.format("%02d:%02d", minutes, seconds)
        } else if (seconds > 0) {
            String.format("00:%02d", seconds)
        } else {
            "00:00"
        }
    }

    // Scales a bitmap drawable resource to the given size in dp.
    fun resizeDrawable(
        context: Context,
        drawable: Int,
        widthDp: Int,
        heightDp: Int
    ): Drawable {
        val originalDrawable = ContextCompat.getDrawable(context, drawable)
        // The resource must resolve to a BitmapDrawable. Any other drawable type, or a null
        // result, makes this cast throw.
        val bitmapDrawable = originalDrawable as BitmapDrawable
        // Passing false for the filter flag scales without bilinear filtering.
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmapDrawable.bitmap,
            dpToPx(context, widthDp),
            dpToPx(context, heightDp),
            false
        )
        return BitmapDrawable(context.resources, scaledBitmap)
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        // applyDimension multiplies by screen density and toInt truncates the result. At density
        // 2.625, 24dp gives 63px and 25dp gives 65px (from 65.625).
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            displayMetrics
        ).toInt()
    }

    fun isOrientationLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }


    fun Context.isRunningOnTV(): Boolean {
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }



    /**
     * Returns the first server, in Constants.servers order, whose code and order both match, or
     * null if none does. Both fields are compared directly because Location.equals ignores order.
     */
    fun findLocation(countryCode: String, order: Int): Location? {
        for (location in Constants.servers) {
            if (location.countryCode == countryCode && location.order == order) {
                return location
            }
        }
        return null
    }

    /**
     * The thresholds pick the unit and the matching quotient is printed with two decimals. For
     * example, 1,023 gives "1023 Bytes" and 1,536 gives "1.50 KB". Negative sizes fall into the
     * Bytes case.
     */
    fun getSize(size: Long): String {
        var s = ""
        val kb = size.toDouble() / kilo
        val mb = kb / kilo
        val gb = mb / kilo
        val tb = gb / kilo
        if (size < kilo) {
            s = "$size Bytes"
        } else if (size < mega) {
            // String.format uses the default locale, so the decimal separator can be a comma.
            s = String.format("%.2f", kb) + " KB"
        } else if (size < giga) {
            s = String.format("%.2f", mb) + " MB"
        } else if (size < tera) {
            s = String.format("%.2f", gb) + " GB"
        } else if (size >= tera) {
            s = String.format("%.2f", tb) + " TB"
        }
        return s
    }

}
