/*
 * Adds no fields, so the reply holds only what PAResponse defines.
 */
package com.sysaren.linkme.app.main.response;

import com.sysaren.linkme.lib.bisnet.PAResponse;

public class CollectUserInfoResponse extends PAResponse {
}
