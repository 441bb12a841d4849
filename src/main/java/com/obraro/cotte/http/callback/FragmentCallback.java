/*
 * Single-method callback that passes a Bundle of data to its implementer.
 */
package com.obraro.cotte.http.callback;

import android.os.Bundle;

public interface FragmentCallback {
    void call(Bundle data);
}
