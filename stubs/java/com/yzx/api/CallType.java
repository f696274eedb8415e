// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.api.CallType): only the members the app uses.
package com.yzx.api;

public enum CallType {
	VOIP
}
