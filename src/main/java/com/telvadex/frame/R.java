package com.telvadex.frame;

public final class R {
	public static final class string {
		public static final int loading = 2131099828;
	}

	public static final class id {
		public static final int dialogSupport_cancel = 2131558405;
		public static final int dialogSupport_ok = 2131558406;
		public static final int dialogSupport_title = 2131558407;
		public static final int root_layout = 2131558412;
		public static final int selected_view = 2131558413;
	}

	public static final class drawable {
		public static final int speech_bubble_green = 2130837764;
		public static final int speech_bubble_orange = 2130837765;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230776;
	}

	public static final class array {
		public static final int home_tabs = 2131427329;
	}
}
