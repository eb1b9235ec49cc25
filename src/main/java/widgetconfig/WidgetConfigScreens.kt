package widgetconfig

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.widget.configScreenContent
import com.elroria.app.widget.CrewWidgetConfigActivity

/** The events widget's configuration screen: the Crew widgets' group choice. */
class EventsWidgetConfigScreen(private val activity: CrewWidgetConfigActivity, private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        (configScreenContent(activity) as ComposableLambda).invoke(composer, changed)
    }
}

/** The live widget's configuration screen: the Crew widgets' group choice. */
class LiveWidgetConfigScreen(private val activity: CrewWidgetConfigActivity, private val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        (configScreenContent(activity) as ComposableLambda).invoke(composer, changed)
    }
}
