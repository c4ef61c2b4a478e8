/*
 * Paints a fixed table cell with colours that depend on focus, and in the button style adds a
 * delete icon to column-0 cells. The icon goes 11 pixels past the text, or 8 pixels in from the
 * right edge when the text is too wide. drawCell applies the font first and resets it last on
 * every path.
 */
package valdanex.dbstudio.ui.ktable;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

import valdanex.dbstudio.resources.Resources;

/**
 * 
 * 描述: 更新行状态的表头渲染<br>
 * 
 */

public class DeleteRowCellRender extends FixedCellRenderer {

	/**
	 * Loaded once per renderer and shared by every column-0 cell it paints.
	 */
	private Image img = Resources.getImage("icons/table_delete.png");

	public DeleteRowCellRender(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {

		/* 设置字体 */
		applyFont(gc);

		/* 默认颜色设置为类中定义的颜色 */
		Color bg = this.getBackground();
		Color bottom_border = COLOR_LINE_DARKGRAY;
		Color right_border = COLOR_LINE_DARKGRAY;
		Color fg = this.getForeground();

		/* 设置所选单元格的颜色 */
		if (focus && (m_Style & INDICATION_FOCUS) != 0) {
			bg = COLOR_FIXEDHIGHLIGHT;
			bottom_border = COLOR_TEXT;
			right_border = COLOR_TEXT;
		}
		// Checked after the plain focus case, so when both style bits are set the row-focus
		// colours win.
		if (focus && (m_Style & INDICATION_FOCUS_ROW) != 0) {
			bg = COLOR_BGROWFOCUS;
			bottom_border = COLOR_BGROWFOCUS;
			right_border = COLOR_BGROWFOCUS;
			fg = COLOR_FGROWFOCUS;
		}

		/* 判断是否按钮 */
		if ((m_Style & STYLE_FLAT) != 0) {

			/* 单元格的背景用自己的颜色填充 */
			rect = drawDefaultSolidCellLine(gc, rect, bottom_border,
					right_border);
			drawCellContent(gc, rect, col, row, content, model, bg, fg);

		} else { // Win95 button style

			/* 绘制按钮 */
			drawCellButton(gc, rect, "", clicked
					&& (m_Style & INDICATION_CLICKED) != 0);

			/* 址加内容分隔 */
			rect.x += 2;
			rect.y += 2;
			rect.width -= 5;
			rect.height -= 5;

			/* 绘制内容 */
			drawCellContent(gc, rect, col, row, content, model, bg, fg);

			if (col == 0) {

				int oldWidth = rect.width;

				// Calling toString here means column-0 content must be non-null.
				int x = rect.x + 9 + 2 + gc.stringExtent(content.toString()).x;
				int x2 = rect.x + rect.width - 8;
				// Example with rect.x 10, width 100, text 30 wide and icon 16 wide: x is 51 and x2
				// is 102, so the icon sits at 51. With text 90 wide, x is 111, so the icon goes to
				// 102 and the width drops by 24 to 76.
				if (x < x2) {
					x2 = x;
				} else {
					/* 如果没有足够的空间放置图标,则减少内容的宽度 */
					rect.width -= img.getBounds().width + 8;
				}

				int y = rect.y + rect.height / 2 - img.getBounds().height / 2;
				// When even the narrowed area is less than the icon width minus 4, the 24 pixels
				// are given back and no icon is drawn.
				if (rect.width + 4 < img.getBounds().width) {
					/* 空间不足时不绘制图标 */
					rect.width += img.getBounds().width + 8;
				} else {
					// Clears the strip freed beside the narrowed content with the context's
					// current background before the icon is drawn.
					gc.fillRectangle(rect.x + rect.width, rect.y, Math.min(
							img.getBounds().width + 8, oldWidth - rect.width - 1),
							rect.height);

					gc.drawImage(img, x2, y);
				}
			}
		}

		/* 恢复默认字体 */
		resetFont(gc);
	}

}
