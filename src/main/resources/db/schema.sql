-- The platform's tables, in their plainest working form. Loading it again changes nothing.
CREATE DATABASE IF NOT EXISTS cisdi DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS iadb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS pyspider_result DEFAULT CHARACTER SET utf8mb4;

USE cisdi;

CREATE TABLE IF NOT EXISTS me_daily (
  id varchar(64) PRIMARY KEY,
  name varchar(200),
  year_num int,
  total_num int,
  publish_day date,
  modify_date datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  title1 varchar(200),
  title11 varchar(200),
  title12 varchar(200),
  title2 varchar(200),
  state int,
  valid int,
  checkor_id varchar(64),
  checkor_name varchar(200),
  approver_id varchar(64),
  approver_name varchar(200),
  dept_id varchar(64),
  dept_name varchar(200),
  back_reason varchar(1000)
);

CREATE TABLE IF NOT EXISTS me_daily_table (
  id varchar(64) PRIMARY KEY,
  dim_id varchar(64),
  name varchar(200),
  data double,
  data_change double,
  change_percent double,
  info_type varchar(8),
  info_date date,
  daily_id varchar(64),
  seq int
);

CREATE TABLE IF NOT EXISTS me_daily_news (
  id varchar(64) PRIMARY KEY,
  title varchar(500),
  summary text,
  link varchar(1000),
  info_date datetime,
  daily_id varchar(64),
  seq int,
  info_from varchar(64)
);

CREATE TABLE IF NOT EXISTS me_config (
  name varchar(100) PRIMARY KEY,
  value varchar(2000),
  description varchar(200)
);

CREATE TABLE IF NOT EXISTS calvitec_data (
  id int AUTO_INCREMENT PRIMARY KEY,
  dim_id varchar(64),
  name varchar(200),
  data double,
  data_change double,
  change_percent double,
  info_type varchar(8),
  info_date date,
  UNIQUE KEY uk_dim_date (dim_id, info_date)
);

CREATE TABLE IF NOT EXISTS calvitec_data_live (
  id int AUTO_INCREMENT PRIMARY KEY,
  dim_id varchar(64),
  name varchar(200),
  data double,
  info_type varchar(8),
  info_date datetime
);

CREATE TABLE IF NOT EXISTS calvitec_data_news (
  id varchar(64) PRIMARY KEY,
  title varchar(500),
  summary text,
  link varchar(1000),
  info_date datetime,
  seq int
);

CREATE TABLE IF NOT EXISTS calvitec_map_leader (
  id int AUTO_INCREMENT PRIMARY KEY,
  longitude double,
  latitude double,
  leader1 varchar(200),
  leader4 varchar(200)
);

CREATE TABLE IF NOT EXISTS dim_economic_data (
  id varchar(64) PRIMARY KEY,
  name varchar(200),
  mysteelid varchar(64),
  seq int
);

CREATE TABLE IF NOT EXISTS spider_etl_config (
  id varchar(64) PRIMARY KEY,
  from_table varchar(100),
  classname varchar(100),
  name varchar(200),
  url varchar(500),
  dir varchar(200),
  dirpath varchar(500),
  state int
);

CREATE TABLE IF NOT EXISTS spider_etl_detail (
  id varchar(64) PRIMARY KEY,
  etlid varchar(64),
  logid varchar(64),
  kb_id varchar(64),
  url varchar(1000),
  resultid varchar(64)
);

CREATE TABLE IF NOT EXISTS cisdi_visualization_config (
  index_id int PRIMARY KEY,
  index_name varchar(200),
  index_type_code int,
  index_type_name varchar(200),
  visualization_type_code int,
  state int,
  orderid int,
  sql_config text
);

CREATE TABLE IF NOT EXISTS t_sys_user (
  user_id varchar(64) PRIMARY KEY,
  user_name varchar(100),
  nick_name varchar(100),
  password varchar(100),
  code varchar(64),
  state int,
  create_date datetime,
  login_time datetime
);

CREATE TABLE IF NOT EXISTS t_sys_user_qingtui (
  uid varchar(64) PRIMARY KEY,
  userid varchar(64),
  openid varchar(64),
  name varchar(100),
  avatar varchar(500),
  comment varchar(500),
  guest varchar(16),
  mail varchar(200),
  mobile varchar(32),
  orgid varchar(64),
  role varchar(64),
  status varchar(16)
);

CREATE TABLE IF NOT EXISTS t_sys_user_role (
  user_name varchar(100),
  role_code varchar(64)
);

CREATE TABLE IF NOT EXISTS iadb.spider_etl_log (
  id varchar(64) PRIMARY KEY,
  etlid varchar(64),
  etltime datetime,
  result text,
  suc_count int
);

-- the crawler's result tables
CREATE TABLE IF NOT EXISTS pyspider_result.mysteel_focus (taskid varchar(64) PRIMARY KEY, url varchar(1000), result blob, updatetime double, status varchar(8));
CREATE TABLE IF NOT EXISTS pyspider_result.wallstreetcn_live LIKE pyspider_result.mysteel_focus;
CREATE TABLE IF NOT EXISTS pyspider_result.finance_sina_live LIKE pyspider_result.mysteel_focus;
CREATE TABLE IF NOT EXISTS pyspider_result.calvitec_cnoil LIKE pyspider_result.mysteel_focus;
CREATE TABLE IF NOT EXISTS pyspider_result.calvitec_stock LIKE pyspider_result.mysteel_focus;
CREATE TABLE IF NOT EXISTS pyspider_result.investing_com LIKE pyspider_result.mysteel_focus;

-- what the code needs to run: the news keyword expressions and the ETL processors
INSERT IGNORE INTO me_config (name, value, description) VALUES
  ('keyWordsExpr1', '钢|铁|矿|煤|油|有色', '咨询关键词表达式1，优先'),
  ('keyWordsExpr2', '经济|GDP|CPI|PPI|利率|汇率', '咨询关键词表达式2');
INSERT IGNORE INTO spider_etl_config (id, classname, name, state) VALUES
  ('1', 'cisdiNewsProcessor', '我的钢铁资讯', 2),
  ('2', 'cisdiLiveNewsProcessor', '财经快讯', 2),
  ('3', 'calvitecProcessor', '原油与股指数据', 2),
  ('4', 'cisdiInvestingProcessor', 'investing数据', 2);
