package jp.co.sysalia.android;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * @description Point ユーティリティクラス
 */

public class PointEX {
    //! 加算
    /**
     x, y を加算した値を取得する
     @param point 座標
     @param x     Ｘ方向に加算する値
     @param y     Ｙ方向に加算する値
     @return 加算した座標.失敗すれば null
     */
    public static PointF add(
            PointF point,
            float x,
            float y
    ) {
        // Unlike add(PointF, PointF), a null point gives null here instead of being treated as the
        // origin.
        if (point == null) return null;
        return new PointF(point.x + x, point.y + y);
    } /* add() */

    //! 加算
    /**
     x, y を加算した値を取得する
     @param point1 座標
     @param point2 １つ目のポイントに加算する座標
     @return 加算した座標.null の座標は原点として扱う
     */
    public static PointF add(
            PointF point1,
            PointF point2
    ) {
        // Null points count as the origin, so the result is never null. For example, add(null, (2,
        // 3)) gives (2, 3).
        if (point1 == null) point1 = new PointF(0, 0);
        if (point2 == null) point2 = new PointF(0, 0);
        return new PointF(point1.x + point2.x, point1.y + point2.y);
    } /* add() */

    //! コピー
    /**
     ポイントのコピーを取得する
     @param point 座標
     @return コピーしたポイント
     */
    public static Point copy(Point point) {
        if (point == null) return null;
        return new Point(point.x, point.y);
    } /* copy() */

    //! コピー
    /**
     ポイントのコピーを取得する
     @param point 座標
     @return コピーしたポイント
     */
    public static PointF copy(PointF point) {
        if (point == null) return null;
        return new PointF(point.x, point.y);
    } /* copy() */

    //! キャスト
    /**
     PointF から Point にキャストする.
     @param point 座標
     @return キャスト後のポイント
     */
    public static Point get(PointF point) {
        if (point == null) return null;
        // The int cast truncates toward zero, not down, so (1.7, -1.7) becomes (1, -1).
        return new Point((int) point.x, (int) point.y);
    }

    //! キャスト
    /**
     Point から PointF にキャストする.
     @param point 座標
     @return キャスト後のポイント
     */
    public static PointF get(Point point) {
        if (point == null) return null;
        return new PointF(point.x, point.y);
    }

    //! ポイント
    /**
     MotionEvent からポイントを取得する.
     @param event MotionEvent
     @return ポイント
     */
    public static PointF get(MotionEvent event) {
        if (event == null) return null;
        // getX and getY read the first pointer only, in the view's coordinates.
        return new PointF(event.getX(), event.getY());
    }

    //! 矩形の中心点
    /**
     矩形の中心の絶対座標を取得する
     @param rect 矩形
     @return 中心点
     */
    public static PointF getCenter(Rect rect) {
        // The int sums are formed before the float division, so left 1 and right 4 give 2.5. A
        // null rect throws NullPointerException.
        return new PointF(
                (rect.left + rect.right) / 2.0f,
                (rect.top + rect.bottom) / 2.0f);
    } /* getCenter() */

    //! 矩形の中心点
    /**
     矩形の中心の絶対座標を取得する
     @param rect 矩形
     @return 中心点
     */
    public static PointF getCenter(RectF rect) {
        return new PointF(
                (rect.left + rect.right) / 2.0f,
                (rect.top + rect.bottom) / 2.0f);
    } /* getCenter() */

    //! 円の内外判定
    /**
     引数の点が円の中に入っているかをチェック
     @param center    円の中心点
     @param r         円の半径
     @param testPoint チェックする点
     @return 円の中に入っていれば true,入っていなければ false
     */
    public static boolean inCircle(
            Point center,
            float r,
            Point testPoint
    ) {
        // The comparison is inclusive, so a point at exactly distance r counts as inside.
        return MathUtil.length(center, testPoint) <= r;
    } /* inCircle() */

    //! 円の内外判定
    /**
     引数の点が円の中に入っているかをチェック
     @param center    円の中心点
     @param r         円の半径
     @param testPoint チェックする点
     @return 円の中に入っていれば true,入っていなければ false
     */
    public static boolean inCircle(
            Point center,
            float r,
            PointF testPoint
    ) {
        return MathUtil.length(center, testPoint) <= r;
    } /* inCircle() */

    //! 円の内外判定
    /**
     引数の点が円の中に入っているかをチェック
     @param center    円の中心点
     @param r         円の半径
     @param testPoint チェックする点
     @return 円の中に入っていれば true,入っていなければ false
     */
    public static boolean inCircle(
            PointF center,
            float r,
            Point testPoint
    ) {
        return MathUtil.length(center, testPoint) <= r;
    } /* inCircle() */

    //! 円の内外判定
    /**
     引数の点が円の中に入っているかをチェック
     @param center    円の中心点
     @param r         円の半径
     @param testPoint チェックする点
     @return 円の中に入っていれば true,入っていなければ false
     */
    public static boolean inCircle(
            PointF center,
            float r,
            PointF testPoint
    ) {
        return MathUtil.length(center, testPoint) <= r;
    } /* inCircle() */

    //! 乗算
    /**
     x, y を乗算した値を取得する
     @param point 座標
     @param mul   乗数
     @return 乗算した座標.失敗すれば null
     */
    public static PointF mul(
            PointF point,
            float mul
    ) {
        // A null point gives null, and a zero multiplier collapses any point to the origin.
        if (point == null) return null;
        return new PointF(point.x * mul, point.y * mul);
    } /* mul() */

    //! 乗算
    /**
     行列乗算した結果を取得する
     @param point  座標
     @param matrix 行列乗算する行列
     @return 乗算 した座標.失敗すれば null
     */
    public static PointF mul(
            PointF point,
            Matrix matrix
    ) {
        if ((point == null) || (matrix == null)) {
            Logger.error(PointEX.class, "mul", "point or matrix is null.");
            return null;
        }

        // [ x' ]   [ a b c ]   [ x ]
        // [ y' ] = [ d e f ] x [ y ]
        //                      [ 1 ]
        float[] values = new float[3 * 3];
        // getValues fills all 9 entries in row-major order, indexed by the Matrix.M* constants.
        matrix.getValues(values);
        // The perspective row (MPERSP_*) is ignored, so the result matches Matrix.mapPoints only
        // for affine matrices. For example, scale 2 with translation (10, 0) maps (3, 4) to (16,
        // 8).
        float x_after = values[Matrix.MSCALE_X] * point.x + values[Matrix.MSKEW_X] * point.y + values[Matrix.MTRANS_X] * 1;
        float y_after = values[Matrix.MSKEW_Y] * point.x + values[Matrix.MSCALE_Y] * point.y + values[Matrix.MTRANS_Y] * 1;

        return new PointF(x_after, y_after);
    }

    //! ポイント回転
    /**
     ポイントを回転させる.
     @param point  座標
     @param radian 回転させる角度
     @return 回転させたポイント
     */
    public static Point rotate(
            Point point,
            float radian
    ) {
        if (point == null) return null;

        // 回転
        double sin = Math.sin(-radian);
        double cos = Math.cos(-radian);
        // The angle is negated before use. With radian = π/2, sin = -1 and cos = 0, so (1, 0)
        // becomes (0, -1); with screen y pointing down, that turns right into up. The int cast
        // truncates each coordinate toward zero.
        int x = (int) (point.x * cos - point.y * sin);
        int y = (int) (point.x * sin + point.y * cos);
        return new Point(x, y);
    } /* rotate() */

    //! ポイント回転
    /**
     ポイントを回転させる.
     @param point  座標
     @param radian 回転させる角度
     @return 回転させたポイント
     */
    public static PointF rotate(
            PointF point,
            float radian
    ) {
        if (point == null) return null;

        // 回転
        double sin = Math.sin(-radian);
        double cos = Math.cos(-radian);
        // The angle is negated as in the Point overload, so π/2 maps (1, 0) to (0, -1). No
        // rounding is applied beyond the float cast.
        float x = (float) (point.x * cos - point.y * sin);
        float y = (float) (point.x * sin + point.y * cos);
        return new PointF(x, y);
    } /* rotate() */

    //! 減算
    /**
     減算した値を取得する
     @param point1 座標
     @param point2 point1から減算する座標
     @return 減算した座標.null の座標は原点として扱う
     */
    public static Point sub(
            Point point1,
            Point point2
    ) {
        // Null points count as the origin, so sub(null, (2, 3)) gives (-2, -3).
        if (point1 == null) point1 = new Point(0, 0);
        if (point2 == null) point2 = new Point(0, 0);
        return new Point(point1.x - point2.x, point1.y - point2.y);
    } /* sub() */

    //! 減算
    /**
     減算した値を取得する
     @param point1 座標
     @param point2 point1から減算する座標
     @return 減算した座標.null の座標は原点として扱う
     */
    public static PointF sub(
            PointF point1,
            PointF point2
    ) {
        if (point1 == null) point1 = new PointF(0, 0);
        if (point2 == null) point2 = new PointF(0, 0);
        return new PointF(point1.x - point2.x, point1.y - point2.y);
    } /* sub() */

}
