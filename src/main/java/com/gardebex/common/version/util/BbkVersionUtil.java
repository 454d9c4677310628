/*
 * Loads version.properties into a BbkVersionVo and returns it only when every field is filled in
 * and the version name is well formed. A well-formed name is three dot-separated numbers, then
 * optionally a hyphen with rc or beta, then optionally a dot and a number, e.g. 1.4.0-rc.2. The
 * static helpers check such names and rank two of them against each other. getVersionInfo only
 * uses them to validate, by ranking its name against null. Every failure is logged and yields
 * null.
 */
package com.gardebex.common.version.util;

import com.gardebex.common.version.vo.BbkVersionVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component(value = "bbkVersionUtil")
public class BbkVersionUtil {

	private static final Log LOGGER = LogFactory.getLog(BbkVersionUtil.class);

	private static final String VER_FILE_NAME = "version.properties";
	private static final String VER_ENCODE = "UTF-8";

	private static final String VER_SPLIT = "\\.";
	private static final String VER_SPLIT2 = "-";
	private static final String VER_SUFFIX = ".properties";
	private static final String VER_FLAG_GRAY = "rc";
	private static final String VER_FLAG_TEST = "beta";

	public BbkVersionVo getVersionInfo() {
		// A file in the classpath root directory takes precedence; otherwise the same name is read
		// as a classpath resource. filePath is kept for the log messages.
		String filePath = getClass().getResource("/").getPath();
		InputStream fis = null;
		InputStreamReader isr = null;
		Properties prop = new Properties();
		try {
			File file = new File(filePath + File.separator + VER_FILE_NAME);
			if (!file.exists()) {
				filePath = "/" + VER_FILE_NAME;
				// If this resource is absent too, fis stays null, the reader constructor throws,
				// and the generic catch returns null.
				fis = this.getClass().getResourceAsStream(filePath);
			} else {
				fis = new FileInputStream(file);
			}

			isr = new InputStreamReader(fis, VER_ENCODE);
			prop.load(isr);

			BbkVersionVo versionInfo = new BbkVersionVo();
			versionInfo.setModelNameCn(prop.getProperty("info.version.modelNameCn"));
			versionInfo.setModelNameEn(prop.getProperty("info.version.modelNameEn"));
			versionInfo.setReleaseTime(prop.getProperty("info.version.releaseTime"));
			versionInfo.setVersionName(prop.getProperty("info.version.versionName"));
			versionInfo.setIntroduction(prop.getProperty("info.version.introduction"));

			// 判断内容合法性
			if (isEmpty(versionInfo.getModelNameEn()) || isEmpty(versionInfo.getModelNameCn()) || isEmpty(versionInfo.getReleaseTime())
					|| (null == compareVerName(null, versionInfo.getVersionName() + VER_SUFFIX)) || isEmpty(versionInfo.getIntroduction())) {
				// The version name gets the .properties suffix that compareVerName expects and is
				// ranked against null, so that call returns null only for a malformed name. A
				// missing property becomes null.properties and fails as well.
				LOGGER.error("版本配置文件信息不符合规范.");
				return null;
			}

			return versionInfo;
		} catch (FileNotFoundException e1) {
			// This catch must come before the IOException catch because IOException is its
			// superclass; all branches return null and differ only in the logged message.
			LOGGER.error("读取版本规范文件失败FileNotFoundException.path:" + filePath, e1);
			return null;
		} catch (IOException e) {
			LOGGER.error("读取版本规范文件失败IOException.path:" + filePath, e);
			return null;
		} catch (Exception e) {
			LOGGER.error("读取版本规范文件失败Exception.path:" + filePath, e);
			return null;
		} finally {
			// 流的关闭是必须做的步骤
			if (null != fis) {
				// Each close has its own try so that a failed stream close still lets the reader
				// close.
				try {
					fis.close();
				} catch (IOException e) {
					LOGGER.error("关闭流失败IOException.path:" + filePath, e);
				}
			}
			if (null != isr) {
				try {
					isr.close();
				} catch (IOException e) {
					LOGGER.error("关闭流失败IOException.path:" + filePath, e);
				}
			}
		}
	}

	/**
	 * Returns the newer of the two names, and dst on a tie. A dst without the suffix, or one
	 * failing checkVerNames, makes it return src unchanged. src gets no format check, so it needs
	 * three numeric main parts or the parsing below throws.
	 */
	private static String compareVerName(String srcVerName, String dstVerName) {
		if (null != dstVerName && dstVerName.endsWith(VER_SUFFIX)) {
			String delDstEndName = dstVerName.replaceAll(VER_SUFFIX, "");
			String[] dstVerNames = delDstEndName.split(VER_SPLIT2);
			String[] dstMainVerNames = null;
			String[] dstSecondVerNames = null;
			// At most one hyphen is allowed. split drops trailing empty strings, so 1.2.3- gives
			// one part and passes as 1.2.3.
			if (dstVerNames.length == 1 || dstVerNames.length == 2) {
				dstMainVerNames = dstVerNames[0].split(VER_SPLIT);
				if (dstVerNames.length == 2) {
					dstSecondVerNames = dstVerNames[1].split(VER_SPLIT);
				}
			} else {
				return srcVerName;
			}
			if (!checkVerNames(dstMainVerNames, dstSecondVerNames)) {
				return srcVerName;
			}
			if (null == srcVerName) {
				return dstVerName;
			}

			String delSrcEndName = srcVerName.replaceAll(VER_SUFFIX, "");
			String[] srcVerNames = delSrcEndName.split(VER_SPLIT2);
			String[] srcMainVerNames = srcVerNames[0].split(VER_SPLIT);
			String[] srcSecondVerNames = null;
			if (srcVerNames.length == 2) {
				srcSecondVerNames = srcVerNames[1].split(VER_SPLIT);
			}
			// 主版本比较
			int mainCompareRs = compareMainVerNames(srcMainVerNames, dstMainVerNames);
			// Both comparers give -1 when src ranks higher and 1 when dst does; only a tie on the
			// main version reaches the suffix comparison.
			if (-1 == mainCompareRs) {
				return srcVerName;
			} else if (1 == mainCompareRs) {
				return dstVerName;
			}
			// 大版本相等后比较
			int secondCompareRs = compareSecondVerNames(srcSecondVerNames, dstSecondVerNames);
			if (-1 == secondCompareRs) {
				return srcVerName;
			} else if (1 == secondCompareRs) {
				return dstVerName;
			}
			// 版本相等
			return dstVerName;
		} else {
			return srcVerName;
		}
	}

	/**
	 * Compares the three numbers left to right as integers, so 1.10.0 against 1.9.5 returns -1 at
	 * the second part because 10 > 9.
	 */
	private static int compareMainVerNames(String[] srcMainVerNames, String[] dstMainVerNames) {
		int srcVerInt = 0;
		int dstVerInt = 0;

		for (int i = 0; i < 3; i++) {
			srcVerInt = Integer.valueOf(srcMainVerNames[i]);
			dstVerInt = Integer.valueOf(dstMainVerNames[i]);
			if (srcVerInt > dstVerInt) {
				return -1;
			} else if (srcVerInt < dstVerInt) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * A suffix outranks no suffix, rc outranks beta, and a numbered flag outranks the bare flag;
	 * after that the numbers decide. For example, src rc.2 against dst rc.10 returns 1 because 10
	 * > 2.
	 */
	private static int compareSecondVerNames(String[] srcSecondVerNames, String[] dstSecondVerNames) {
		if (null == srcSecondVerNames && null != dstSecondVerNames) {
			return 1;
		} else if (null != srcSecondVerNames && null == dstSecondVerNames) {
			return -1;
		} else if (null == srcSecondVerNames) {
			return 0;
		}
		if (isGray(dstSecondVerNames[0]) && !isGray(srcSecondVerNames[0])) {
			return 1;
		} else if (isGray(srcSecondVerNames[0]) && !isGray(dstSecondVerNames[0])) {
			return -1;
		}

		if (dstSecondVerNames.length == 2 && srcSecondVerNames.length == 1) {
			return 1;
		} else if (dstSecondVerNames.length == 1 && srcSecondVerNames.length == 2) {
			return -1;
		} else if (dstSecondVerNames.length == 1) {
			return 0;
		}

		int srcVerInt = Integer.valueOf(srcSecondVerNames[1]);
		int dstVerInt = Integer.valueOf(dstSecondVerNames[1]);
		if (dstVerInt > srcVerInt) {
			return 1;
		} else if (dstVerInt < srcVerInt) {
			return -1;
		}

		return 0;
	}

	/**
	 * 2.0.1-beta.1 passes, 2.0-rc fails on the part count, and 2.0.1-alpha fails on the flag.
	 */
	private static boolean checkVerNames(String[] mainVerNames, String[] secondVerNames) {
		if (mainVerNames.length != 3) {
			return false;
		}
		for (String mainVer : mainVerNames) {
			if (!isNum(mainVer)) {
				return false;
			}
		}

		if (null == secondVerNames) {
			return true;
		}

		if (secondVerNames.length > 2) {
			return false;
		}
		String flag = secondVerNames[0];
		if (!isGray(flag) && !isTest(flag)) {
			return false;
		}
		if (secondVerNames.length == 2 && !isNum(secondVerNames[1])) {
			return false;
		}
		return true;
	}

	private static boolean isGray(String str) {
		if (VER_FLAG_GRAY.equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isTest(String str) {
		if (VER_FLAG_TEST.equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isNum(String str) {
		// Only ASCII digits count, and a leading zero is refused unless the value is 0 itself: 10
		// passes, 07 fails.
		boolean isNum = str.matches("[0-9]+");// 匹配数字
		if (!isNum) {
			return false;
		}
		if (str.length() > 1 && str.startsWith("0")) {
			return false;
		}
		return true;
	}

	private static boolean isEmpty(String str) {
		// Text made only of whitespace does not count as empty here.
		if (null == str || "".equals(str)) {
			return true;
		}
		return false;
	}

}
