/* Stand-in for JChineseConvertor (taobe.tec.jcc, a simplified/traditional Chinese converter):
 * hands the conversion on to opencc4j's ZhConverterUtil. */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {
    private static final JChineseConvertor INSTANCE = new JChineseConvertor();

    public static JChineseConvertor getInstance() {
        return INSTANCE;
    }

    /** Simplified to traditional Chinese. */
    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }
}
