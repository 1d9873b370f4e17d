/*
 * Each property calls findViewById on every access, with no caching. It works only after
 * setContentView has set a layout holding that id. Otherwise the null result fails the non-null
 * type with a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_main_game

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.appupdate.HorizontalProgressView
import com.tornetra.animal_elimination.ui.widget.StartView

// The views of layout activity_main_game that MainGameActivity uses, as the Kotlin Android
// Extensions Gradle plugin would give them (that plugin is not part of this Maven build).

val Activity.gpb_main: HorizontalProgressView
    get() = findViewById(R.id.gpb_main)

val Activity.cl_main_progress: FrameLayout
    get() = findViewById(R.id.cl_main_progress)

val Activity.sv_main_start: StartView
    get() = findViewById(R.id.sv_main_start)

val Activity.fl_bottom_banner: FrameLayout
    get() = findViewById(R.id.fl_bottom_banner)

val Activity.tv_debug_mode: TextView
    get() = findViewById(R.id.tv_debug_mode)
