package jp.melneren.carapp.webview.IF;

/**
 * MoreCustomizeテンプレートのインターフェース（デモ車デバッグ用）.
 */
public interface MoreCustomizeInterface {
    /**
     * 「車種/グレード」ボタン押下時に呼ばれるコールバック.
     * @param carId 車種
     * @param gradeData グループから分類された車種
     */
    void getGradeListCallBack(String carId, String gradeData);

    /**
     * 「外装色」ボタン押下時に呼ばれるコールバック.
     * @param carId 車種
     * @param eColorData グレード・車種/外装色（色名、色改定、色コード）
     */
    void getExteriorColorListCallBack(String carId, String eColorData);

    /**
     * 「内装色」ボタン押下時に呼ばれるコールバック.
     * @param carId 車種
     * @param iColorData グレード・車種の内装色コードに紐づくすべての外装色（色名、色改定、色コード）
     */
    void getInteriorColorListCallBack(String carId, String iColorData);

    /**
     * 「車種/グレード」ボタン押下時に呼ばれるコールバック.
     * @param gradeData グレード情報（名称、表示順）
     */
    void getGradeNameCallBack(String gradeData);

    /**
     * 「外装色」ボタン押下時に呼ばれるコールバック.
     * @param eColorData 車種グレード名色名、色改定、色コード
     */
    void getExteriorColorNameCallBack(String eColorData);


    /**
     * 「内装色」ボタン押下時に呼ばれるコールバック.
     * @param iColorData インテリア画像サムネイルパス情報
     */
    void getInteriorColorNameCallBack(String iColorData);

    /**
     * 「インデックスモード」ボタン押下時に呼ばれるコールバック.
     * @param partsListStr パーツリスト（名称、名称表示位置、文字表示位置）
     */
    void getIndexViewPartsListStr(String partsListStr);

    /**
     * 「車種/グレード」ボタン押下時に呼ばれるコールバック.
     * @param categoryNameStr カテゴリ名、カテゴリIDが取得できる
     * @param partsIdList 分類されたパーツ部品(分類カテゴリ名、名称、名称表示位置、文字表示位置、パスID)が取得できる
     */
    void getOptionBunruiViewPartsBunruiStr(String categoryNameStr, String partsIdList);

    /**
     * 「オプションモード」ボタン押下時に呼ばれるコールバック.
     * @param categoryData パーツリスト
     */
    void getOptionViewPartsListStr(String categoryData);
}
