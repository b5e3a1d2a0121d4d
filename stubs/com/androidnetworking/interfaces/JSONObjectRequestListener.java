// Stand-in for Fast Android Networking's JSONObjectRequestListener (no registry serves that library).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Gets the answer of a request on the main thread: the JSON object or the error. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
