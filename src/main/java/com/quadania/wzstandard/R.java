package com.quadania.wzstandard;

public final class R {
	private R() {
		// not initialize
	}
	public static final class drawable {
		public static final int umcsdk_login_btn_bg = 0x7f0600ef;
		public static final int umcsdk_return_bg = 0x7f0600f0;
		public static final int umcsdk_uncheck_image = 0x7f0600f1;

		private drawable() {

		}
	}

}
