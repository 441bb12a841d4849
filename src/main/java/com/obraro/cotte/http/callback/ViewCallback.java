/*
 * Single-method callback that delivers a Bundle; it has the same shape as FragmentCallback but is
 * a separate type.
 */
package com.obraro.cotte.http.callback;

import android.os.Bundle;

public interface ViewCallback {
    void call(Bundle data);
}
