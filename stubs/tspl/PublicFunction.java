/*
 * Stand-in for the HPRT label printer SDK (a device), which no registry serves. See README.
 */
package tspl;

import android.content.Context;

public class PublicFunction {
    public PublicFunction(Context context) {
    }
}
