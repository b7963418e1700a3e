package com.norririx.imagepager;

public final class R {
	public static final class string {
	  public static final int app_name = 0x7f0f0028;
	  public static final int no_images = 0x7f0f0057;
	}
	
	public static final class mipmap {
	  public static final int loading = 0x7f0e0002;
	}
	
	public static final class drawable {
	  public static final int ic_selected = 0x7f080088;
	  public static final int ic_unselected = 0x7f08008f;
	  public static final int indicator_background = 0x7f080098;
	}
	
	public static final class color {
	  public static final int image_pager_background = 0x7f060064;
	  public static final int image_pager_background0 = 0x7f060065;
	  public static final int image_pager_background1 = 0x7f060066;
	  public static final int image_pager_background2 = 0x7f060067;
	  public static final int text_indicator_background = 0x7f06008f;
	  public static final int text_indicator_text_color = 0x7f060090;
	}
}
