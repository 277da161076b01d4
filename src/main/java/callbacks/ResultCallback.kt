/*
 * Declares a listener that receives a DataModel list together with an ErrorCallback.
 */
package callbacks

import model.DataModel

interface ResultCallback {
    fun onResult(errorCallback: ErrorCallback, dataModels: List<DataModel>)
}
