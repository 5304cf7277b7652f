/*
 * Chooser filter that accepts directories and any file whose path ends, after its last dot, in pdf
 * in any letter case.
 */
package soldaria;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class PdfFilter extends FileFilter {

	private static final PdfFilter instance = new PdfFilter();

	public static PdfFilter getInstance() {

		return instance;
	}

	@Override
	public boolean accept(File file) {

		String suffix = getSuffix(file.getAbsolutePath());

		// ディレクトリ名を選べるようにする
		if (file.isDirectory()) {
			return true;
		}

		if ("pdf".equals(suffix.toLowerCase()))
			return true;

		return false;
	}

	@Override
	public String getDescription() {

		return "pdf";
	}

	/**
	 * 拡張子を取得する
	 * @param filename
	 */
	public String getSuffix(String filename) {

		return getLastElements(filename, ".").toLowerCase();
	}

	/**
	 * 区切り文字で区切った最後の要素を返す
	 * @param name
	 * @param delim
	 */
	public String getLastElements(String name, String delim) {

		if (name == null) {
			throw new NullPointerException();
		}

		// StringTokenizer drops empty tokens, so the last token is the text after the final dot:
		// /x/book.PDF gives PDF, and a path with no dot gives the whole path. A name made only of
		// dots leaves target null, so the name itself is returned.
		StringTokenizer token = new StringTokenizer(name, delim);

		String target = null;

		while (token.hasMoreTokens()) {

			target = token.nextToken();
		}

		if (target == null) {
			target = name;
		}

		return target;
	}

}
