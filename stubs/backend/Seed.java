/*
 * Stand-in for the app's own backend: the data a fresh server starts with (the menus the app syncs:
 * regions, post labels, professions). Region ids are 0xPPCCDD (province, city, district); provinces
 * hang under the root 1.
 */
package backend;

class Seed {

    private static final String[][] REGIONS = {
        {"北京市", "北京市", "东城区", "朝阳区", "海淀区"},
        {"上海市", "上海市", "黄浦区", "浦东新区"},
        {"广东省", "广州市", "天河区", "越秀区", "深圳市", "南山区", "福田区"},
        {"四川省", "成都市", "锦江区", "武侯区"},
        {"湖南省", "长沙市", "岳麓区", "芙蓉区"},
        {"山东省", "济南市", "历下区", "青岛市", "市南区"},
    };

    private static final String[] LABELS = {"家乡话", "俚语", "童谣", "方言歌曲", "绕口令", "搞笑", "美食", "老街", "日常"};

    private static final String[] PROFESSIONS = {"互联网", "软件", "通信", "电子", "网络游戏", "银行", "证券", "保险",
        "投资", "会计", "贸易", "零售", "餐饮", "酒店", "物流", "房地产", "媒体出版", "广告", "影视", "设计", "艺术", "教师",
        "学生", "科研", "医生", "护士", "制药", "机械", "汽车", "化工", "能源", "建筑", "公务员", "事业单位", "军人",
        "自由职业", "个体经营", "模特", "农林牧渔", "家庭主妇", "退休"};

    /** Ids of the professions start here (MenuDatabase.findIdByName looks in 3145945..3145997). */
    static final long PROFESSION_BASE = 3145945;

    /** The help pages the app opens in a web view (help/index.html, help/clause.html). */
    static byte[] page(String name) {
        String body;
        if (name.equals("index.html")) {
            body = "<h3>帮助</h3><p>录一段家乡话发布到方言圈，找到同乡，加入部落，和老乡聊天。</p>";
        } else if (name.equals("clause.html")) {
            body = "<h3>用户协议</h3><p>使用本应用即表示您同意遵守本协议：发布的内容须合法，不得侵犯他人权益。</p>";
        } else {
            return null;
        }
        return ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static void menus(Store store) {
        for (int p = 0; p < REGIONS.length; p++) {
            int province = (p + 1) << 16;
            store.putMenu(province, 1, 0, REGIONS[p][0]);
            int cities = 0;
            int city = 0;
            int district = 0;
            for (int i = 1; i < REGIONS[p].length; i++) {
                String name = REGIONS[p][i];
                if (name.endsWith("市")) {
                    city = province | ++cities << 8;
                    store.putMenu(city, province, 0, name);
                    district = 0;
                } else {
                    store.putMenu(city | ++district, city, 0, name);
                }
            }
        }
        for (int i = 0; i < LABELS.length; i++) {
            store.putMenu(0x500000 + i + 1, 0, 1, LABELS[i]);
        }
        for (int i = 0; i < PROFESSIONS.length; i++) {
            store.putMenu(PROFESSION_BASE + i, 0, 2, PROFESSIONS[i]);
        }
    }
}
