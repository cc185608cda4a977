-- 黄历数据（res/raw/huangli）：构建时 sqlite3 target/generated-res/raw/huangli.db < src/main/sql/huangli.sql
-- 宜忌、吉神、凶神按建除十二神（日支与月支定值神，日支同月支为“建”）取，胎神按日干支取；文字为本项目自拟。
-- 日干支由儒略日推得：2000-01-07 为甲子日。

-- 建除十二神：序号，名，宜，忌，吉神，凶神
CREATE TEMP TABLE officer(i INTEGER PRIMARY KEY, name TEXT, yi TEXT, ji TEXT, jishen TEXT, xiongshen TEXT);
INSERT INTO officer VALUES
 (0, '建', '出行 上任 会友 祈福 求财', '动土 开仓 掘井 安葬 嫁娶', '天恩 王日', '月建 小时 土府'),
 (1, '除', '祭祀 沐浴 扫舍 求医 解除', '嫁娶 远行 开市 赴任', '吉期 除神', '劫煞 天贼'),
 (2, '满', '祭祀 祈福 开市 纳财 交易', '安葬 栽种 上任 求医', '天巫 福德', '灾煞 天火'),
 (3, '平', '修造 涂泥 平治道涂 祭祀', '开渠 栽种 嫁娶 出行', '民日 玉宇', '天罡 死神 月煞'),
 (4, '定', '嫁娶 订盟 纳畜 入学 冠笄', '诉讼 出行 求医 移徙', '三合 时阴', '死气 官符'),
 (5, '执', '捕捉 祭祀 修造 立券', '开市 移徙 出行 纳财', '解神 六合', '小耗 天吏'),
 (6, '破', '求医 破屋 拆卸', '嫁娶 开市 出行 动土 订盟', '驿马 普护', '月破 大耗 四击'),
 (7, '危', '祭祀 祈福 安床', '登高 出行 行船 嫁娶', '阴德 福生', '游祸 九空'),
 (8, '成', '嫁娶 开市 入宅 出行 纳财 动土', '诉讼 词讼', '天喜 天医', '月厌 地火'),
 (9, '收', '纳财 收割 入学 捕捉 纳畜', '安葬 出行 放债', '母仓 金堂', '河魁 五虚'),
 (10, '开', '开市 入宅 移徙 嫁娶 出行 修造', '安葬 动土 伐木', '时阳 生气', '五离 重日'),
 (11, '闭', '筑堤 补垣 安葬 纳财', '开市 出行 嫁娶 求医 上任', '王日 要安', '血支 归忌');

-- 六十甲子（0 为甲子）与胎神：天干所占（甲己门 乙庚磨 丙辛灶 丁壬仓 戊癸床）、地支所占（子午碓 丑未厕
-- 寅申炉 卯酉门 辰戌栖 巳亥床），方位每六日一换
CREATE TEMP TABLE jiazi(i INTEGER PRIMARY KEY, gz TEXT, taishen TEXT);
WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 59)
INSERT INTO jiazi SELECT i,
 substr('甲乙丙丁戊己庚辛壬癸', i % 10 + 1, 1) || substr('子丑寅卯辰巳午未申酉戌亥', i % 12 + 1, 1),
 '占' || replace(replace(substr('门磨灶仓床', i % 5 + 1, 1) || substr('碓厕炉门栖床', i % 6 + 1, 1), '门门', '门'), '床床', '床') || ' '
  || substr('外东南外正南外西南外正西外西北外正北房内北房内南房内东外东北', i / 6 * 3 + 1, 3)
FROM n;

-- 2011-2017 每天：月支按节（约每月 4 至 8 日）换月，子月为 0
CREATE TEMP TABLE days AS
WITH RECURSIVE d(day) AS (SELECT '2011-01-01' UNION ALL SELECT date(day, '+1 day') FROM d WHERE day < '2017-12-31'),
 g(day, m, dd, gzi) AS (SELECT day, cast(strftime('%m', day) AS INTEGER), cast(strftime('%d', day) AS INTEGER),
  ((cast(julianday(day) - julianday('2000-01-07') AS INTEGER) % 60) + 60) % 60 FROM d)
SELECT strftime('%Y', day) || '-' || m || '-' || dd AS date, j.taishen, o.*
FROM g JOIN jiazi j ON j.i = g.gzi
 JOIN officer o ON o.i = (gzi % 12 - (m - (dd < cast(substr('646566788877', m, 1) AS INTEGER))) + 24) % 12
ORDER BY day;

CREATE TABLE currentyear(_id INTEGER PRIMARY KEY, date TEXT, yi TEXT, ji TEXT);
INSERT INTO currentyear(date, yi, ji) SELECT date, yi, ji FROM days WHERE date LIKE '2012-%';

CREATE TABLE almanac_info(_id INTEGER PRIMARY KEY, date TEXT, yi TEXT, ji TEXT, jishen TEXT, xiongshen TEXT, taishen TEXT);
INSERT INTO almanac_info(date, yi, ji, jishen, xiongshen, taishen) SELECT date, yi, ji, jishen, xiongshen, taishen FROM days;

-- 按公历月（代码传入公历月；m 月大半落在地支 m % 12 的月建内）与日干支：12 x 60 行
CREATE TEMP TABLE base AS
WITH RECURSIVE mon(m) AS (SELECT 1 UNION ALL SELECT m + 1 FROM mon WHERE m < 12)
SELECT m, j.gz, j.taishen, o.jishen, o.yi, o.xiongshen, o.ji
FROM mon JOIN jiazi j JOIN officer o ON o.i = (j.i % 12 - m % 12 + 12) % 12
ORDER BY m, j.i;

CREATE TABLE advices(_id INTEGER PRIMARY KEY, Code INTEGER, dayGZ TEXT, taishen TEXT, jishen TEXT, yi TEXT, xiongshen TEXT, ji TEXT);
INSERT INTO advices(Code, dayGZ, taishen, jishen, yi, xiongshen, ji) SELECT * FROM base;

CREATE TABLE almanac_base(_id INTEGER PRIMARY KEY, lunar_month INTEGER, lunar_day_ganzhi TEXT, taishen TEXT, jishen TEXT, yi TEXT, xiongshen TEXT, ji TEXT);
INSERT INTO almanac_base(lunar_month, lunar_day_ganzhi, taishen, jishen, yi, xiongshen, ji) SELECT * FROM base;
