// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.ClientType): only the members the app uses.
package com.yzx.api;

public enum ClientType {
	CLIENT
}
