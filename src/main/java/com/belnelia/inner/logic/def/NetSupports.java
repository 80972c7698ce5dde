/*
 * Derives a network flag from the system info's access code and tests it against a caller-supplied
 * mask.
 */
package com.belnelia.inner.logic.def;

import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.utils.sys.SystemInfo;

/**
 * 网络标记
 * 
 */
public abstract class NetSupports {

	private NetSupports() {
	}

	public static final int FLAG_ALL = 0x7;

	/**
	 * 判断与设置的网络环境是否匹配
	 */
	public static boolean check(int needSupport) {
		int current = getCurrent();
		// Passes when every bit of current lies inside the mask, so a current of 0 passes any
		// mask; e.g. 5 & 0x7 == 5 passes.
		return (current & needSupport) == current;
	}

	public static int getCurrent() {
		SystemInfo systemInfo = AdManager.getIt().getSystemInfo();
		if (systemInfo == null || "0".equals(systemInfo.access) || "3".equals(systemInfo.access))
			return 0;
		int access = 0;
		try {
			access = Integer.parseInt(systemInfo.access);
		} catch (NumberFormatException e) {
		}
		// Unparseable text leaves 0; codes 4, 5 and 6 shift down to 3, 4 and 5, and other codes
		// pass through unchanged.
		switch (access) {
		case 4:
			access = 3;
			break;
		case 5:
			access = 4;
			break;
		case 6:
			access = 5;
			break;
		}
		return access;
	}

}
