/*
 * Adapts a component's typed value callback to an (Any?) -> Unit. Kind 0 reads the value as a
 * number for a Stepper and other kinds as a String for Options, and each passes the component id
 * with the value.
 */
package app.campaign

import com.elroria.app.data.CampaignComponent.Options
import com.elroria.app.data.CampaignComponent.Stepper
import com.elroria.app.data.CampaignField

class StepperCallbackFunction(private val callback: (String, Any) -> Unit, private val item: CampaignField, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val it = (it as Number).toInt()
                val id: String = (item as Stepper).id
                callback(id, it)
            }
            else -> {
                val it = it as String
                val id: String = (item as Options).id
                callback(id, it)
            }
        }
    }
}
