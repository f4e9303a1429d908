/*
 * Lists the app's pages. Each constant overrides getPageName to return its own display title, so a
 * caller gets the title straight from the constant with no lookup table.
 */
package jp.melneren.carapp.values;

/**
 * ページ名を管理する定数群
 *
 */
public enum PageNames {


	INFO(){
		@Override
		public String getPageName(){
			return "インフォメーション";
		}
	},

	CARVIEWER(){
		@Override
		public String getPageName(){
			return "Car Viewer";
		}
	},	

	NEWS(){
		@Override
		public String getPageName(){
			return "ニュース";
		}
	},
	
	EMANUAL(){
		@Override
		public String getPageName(){
			return "e-manual";
		}
	},
	
	LIBRARY(){
		@Override
		public String getPageName(){
			return "ライブラリー";
		}
	},
	
	FAQ(){
		@Override
		public String getPageName(){
			return "FAQ";
		}
	},
	
	STORE(){
		@Override
		public String getPageName(){
			return "取扱店舗";
		}
	},;
	
	/**
	 * ページ名を取得する<br>
	 * @return ページ名
	 */
	abstract public String getPageName();
	
}
