/*
 * Paints a fixed table cell like the single-icon row renderers, but the column-0 icon is chosen at
 * run time. setModifyType maps a state string to one of three preloaded icons, and drawCell draws
 * whichever is current, or none for "NORMAL". The choice lives in one field of the renderer, so
 * every column-0 cell it paints shows the same icon until setModifyType is called again. In the
 * flat style no icon is drawn at all.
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

public class ModifyRowFixedCellRender extends FixedCellRenderer {

	private Image addImg = Resources.getImage("icons/table_add.png");

	private Image updateImg = Resources.getImage("icons/table_edit.png");

	private Image deleteImg = Resources.getImage("icons/table_delete.png");

	/**
	 * Icon drawn in column 0. It stays null, meaning no icon, until setModifyType picks one.
	 */
	private Image drawImg = null;
	
	/**
	 * Last state string passed to setModifyType. It starts as "NORMAL", but drawImg is only
	 * derived when the setter runs.
	 */
	private String modifyType = "NORMAL";

	public ModifyRowFixedCellRender(int style) {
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

			/* NORMAL 状态下没有图标 */
			if (col == 0 && drawImg != null) {

				int oldWidth = rect.width;

				// Same placement as the fixed-icon renderers: 11 pixels past the text, or 8 pixels
				// in from the right edge with the content width cut by icon width plus 8.
				int x = rect.x + 9 + 2 + gc.stringExtent(content.toString()).x;
				int x2 = rect.x + rect.width - 8;
				if (x < x2) {
					x2 = x;
				} else {
					/* 如果没有足够的空间放置图标,则减少内容的宽度 */
					rect.width -= drawImg.getBounds().width + 8;
				}

				int y = rect.y + rect.height / 2 - drawImg.getBounds().height
						/ 2;
				// Example: with an icon 16 wide and the width cut to 10, 14 is less than 16, so
				// the 24 pixels are restored and the cell gets no icon.
				if (rect.width + 4 < drawImg.getBounds().width) {
					/* 空间不足时不绘制图标 */
					rect.width += drawImg.getBounds().width + 8;
				} else {
					gc.fillRectangle(rect.x + rect.width, rect.y, Math.min(
							drawImg.getBounds().width + 8, oldWidth - rect.width
									- 1), rect.height);

					gc.drawImage(drawImg, x2, y);
				}
			}
		}

		/* 恢复默认字体 */
		resetFont(gc);
	}

	public String getModifyType() {
		return modifyType;
	}

	/**
	 * The first three states match exactly and case-sensitively, but any value ending in "DELETE"
	 * picks the delete icon. An unmatched value keeps the previous icon, and null throws a
	 * NullPointerException at the first equals.
	 */
	public void setModifyType(String modifyType) {
		
		this.modifyType = modifyType;
		if ( this.modifyType.equals("NORMAL") ) {
			drawImg = null;
		} else if ( this.modifyType.equals("INSERT") ) {
			drawImg = addImg;
		} else if ( this.modifyType.equals("UPDATE") ) {
			drawImg = updateImg;
		} else if ( this.modifyType.endsWith("DELETE") ) {
			drawImg = deleteImg;
		}
		
	}
	
}
