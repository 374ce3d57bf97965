/*
 * Imports indicator values from the first sheet of an .xls or .xlsx workbook into the ETL data
 * table, fills day-over-day change for stored rows, and builds the daily report record. parse
 * reads header rows into one SteelData per column, then walks the date rows and keeps only values
 * not older than the latest stored date for that indicator. storeData inserts them and
 * updateChange then computes change and percent for every row still lacking it. generateDailyData
 * copies commodity and news data under a new MeDaily id and numbers the issue. The static helpers
 * share the thread-local sdf formatter and the Empty_number sentinel.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.CisdiSpiderEtlMapper;
import com.calvitec.macroEconomy.mapper.MeConfigMapper;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.model.CalvitecData;
import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.model.MeDailyExample;
import com.calvitec.macroEconomy.util.MEUtil;
import com.calvitec.spider.CisdiETL;
import com.x3platform.data.DataSourceName;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * excel倒数据操作类
 */
@Service
public class DataExcelParser {

	/**
	 * Written as infoType on every imported row; TYPE_STOCK instead picks the value-aware
	 * previous-record lookup in updateChange.
	 */
	public static final String TYPE_METAL = "m";
	public static final String TYPE_STOCK = "f";
	public static final String PATH_SEPERATOR = "-";

	/**
	 * All row and column indices here are zero-based POI indices, and the one instance is used for
	 * every file parsed.
	 */
	class Config {
		protected int maxEmptyRowcount = 3; // 最大空行数据
		protected int rowIndexOfDataStart = 8; // 数据开始行数
		protected int columnIndexOfDataStart = 1; // 数据可以开始列
		protected int columnIndexOfDataEnd = 0; // 默认数据结束列为0

		int nameRow = 1;// 第二行为指标名称
		int unitRow = 2;// 第三行为单位名称
		int dimIdRow = 4;// 第五行为指标id
		int timeRow = 6;// 第七行为时区
		int dateCol = 0;// 时间所在列
	}

	class DateData {
		Date date;
		float value;

		public DateData(Date date, float value) {
			this.date = date;
			this.value = value;
		}
	}

	/**
	 * Holds one sheet column: its header cells, the database code it maps to, and the dated values
	 * collected for it.
	 */
	class SteelData {
		String name; // 指标名称，sheet第二行
		String unit; // 指标单位，sheet第三行
		String xid; // 指标钢联id,sheet第五行
		String dimcode;// 指标编码
		String timezone;// 时区
		Date maxDate;

		float value;
		List<DateData> values = new ArrayList<DateData>();

		/**
		 * Being an inner class it reads the enclosing dicService; the name and code from the
		 * dictionary win, and only when xid is unknown does the sheet name (minus its suffix) or
		 * xid itself stand in.
		 */
		public SteelData(String name, String unit, String xid, String timezone) {
			this.name = dicService.getNameByMysteelid(xid);
			if (this.name == null) { // 从数据库获取指标名称，如果为空则，用sheet中第二行的名称，
									  //目前删除‘均价（日）’后缀
				this.name = name.replace("均价（日）", "");
			}
			//指标单位
			this.unit = unit;
			//指标的钢联id
			this.xid = xid;
			//指标时区
			this.timezone = timezone;
			//获取指标编码
			dimcode = dicService.getCodeByMysteelid(xid);
			//如果指标编码为空，则将钢联id作为编码
			if (dimcode == null) {
				dimcode = xid;
			}
		}

		public void pushData(DateData d) {
			values.add(d);
		}
	}

	// 默认所有sheet的数据格式一致
	protected Config config = new Config();
	
	@Autowired
	protected CisdiSpiderEtlMapper spiderEtlMapper;
	@Autowired
	protected MeConfigMapper meConfigMapper;
	@Autowired
	protected MeDailyMapper meDailyMapper;
	@Autowired
	protected ConfigService configService;
	@Autowired
	protected DicService dicService;

	@Autowired
	private ApplicationContext appContext;


	@DataSourceName("iobportDataSource")
	public void parseFile(String file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			// The extension check ignores case, so "A.XLS" and "a.xls" both use HSSF; any other
			// name is read as XLSX.
			parse(in, file.toUpperCase().endsWith(".XLS"));
		}
	}

	/**
	 * 导入excel数据
	 */
	@DataSourceName("iobportDataSource")
	public int parse(InputStream inputStream, boolean isXls) throws Exception {

		int emptyRowCount = 0;

		Workbook workbook;
		if (isXls) {
			workbook = new HSSFWorkbook(inputStream);
		} else {
			workbook = new XSSFWorkbook(inputStream);
		}

		// 默认sheet只有一个
		Sheet sheet = workbook.getSheetAt(0);

		int colNum = 0;
		SteelData[] sds = null;
		// 读取sheet中指标id、指标名称、单位、时区所在行
		Row idrow = sheet.getRow(config.dimIdRow);
		Row namerow = sheet.getRow(config.nameRow);
		Row unitrow = sheet.getRow(config.unitRow);
		Row zonerow = sheet.getRow(config.timeRow);

		Row row = idrow;
		// 前提：id所在的列数一定要等于其余的行数，否则报错
		colNum = row.getPhysicalNumberOfCells();
		sds = new SteelData[colNum];

		// 获取库里面各指标的最大日期,key=dim_id,value=maxdate
		Map maxdatemap = MEUtil.resultList2Map(spiderEtlMapper.queryMaxDate(),
				"dim_id", "maxdate");
		
		// Earliest of the per-indicator latest stored dates; indicators with no stored data do not
		// lower it.
		Date minDate = null;		
		//获得每个id的指标名称、单位、数据列表
		for (int j = config.columnIndexOfDataStart; j < colNum; j++) {
			sds[j] = new SteelData(getStringCellValue(namerow.getCell(j)),
					getStringCellValue(unitrow.getCell(j)),
					getStringCellValue(idrow.getCell(j)),
					getStringCellValue(zonerow.getCell(j))
					);
			//数据库中该指标的最新日期
			sds[j].maxDate = getDate(maxdatemap.get(sds[j].dimcode));
			//取指标中的最早的一个时间
			if (sds[j].maxDate != null
					&& (minDate == null || sds[j].maxDate
							.compareTo(minDate) < 0)) {
				minDate = sds[j].maxDate;
			}
			System.out.println(sds[j].dimcode + " max sync date:" +sds[j].maxDate);
		}

		// the last row's index, not the count of rows present, so absent rows above it cut nothing off
		int rowsnum = sheet.getLastRowNum() + 1;
		System.out.println(minDate);
		// Reading stops at the first row dated before minDate, so no row after it is read,
		// whatever its date.
		for (int i = config.rowIndexOfDataStart; i < rowsnum; i++) {
			row = sheet.getRow(i);
			
			Date d = row == null ? null : getDateValue(row.getCell(config.dateCol));
			// an absent or blank row, or one without a readable date, holds no data to take
			if (d == null) {
				continue;
			}
			if(minDate!=null && d.compareTo(minDate) < 0){
				//如果日期小于最小的指标日期，则不进行采集
				break;
			}

			/* 获取行具体数据 */
			for (int j = config.columnIndexOfDataStart; j < sds.length; j++) {
				// A date equal to maxDate is taken again: with a stored latest day D, a row for D
				// is pushed and a row for D-1 is skipped.
				if(sds[j].maxDate!=null && d.compareTo(sds[j].maxDate) < 0){
					//如果日期小于指标最大日期，则不进行采集
					continue;
				}
				
				// Empty or blank cells come back as Empty_number and are not pushed.
				float vv = getFloatValue(row.getCell(j));
				if (vv != Empty_number) {
					sds[j].pushData(new DateData(d,vv));
				}
			}
		}

		// updateChange works on rows whose change is still null, so it must run after the inserts
		// to cover them.
		int n = storeData(sds, config.columnIndexOfDataStart);
		System.out.println("导入"+n+"条excel数据");
		// 更新变化率
		updateChange();
		return n;
	}

	@DataSourceName("iobportDataSource")
	public int storeData(SteelData[] sds, int start) {
		int count=0;
		for (int j = start; j < sds.length; j++) {
			SteelData s = sds[j];
			for (int i = 0; i < s.values.size(); i++) {
				DateData d = s.values.get(i);
				CalvitecData b = new CalvitecData();
				b.setDimId(s.dimcode);
				b.setInfoType(TYPE_METAL);
				b.setName(s.name);
				b.setInfoDate(d.date);
				b.setData(d.value);

				spiderEtlMapper.insertCalvitecData(b);
				count++;
			}
		}
		return count;
	}

	/**
	 * Numeric cells are read as Excel dates; text cells must be in yyyy-MM-dd form or the row is
	 * treated as dateless.
	 */
	protected Date getDateValue(Cell cell) {
		Object v = cell == null ? null : cell.getCellTypeEnum() == CellType.NUMERIC ? cell
				.getDateCellValue() : cell.getStringCellValue();
		return getDate(v);
	}

	/**
	 * 更新变化率等
	 */
	@DataSourceName("iobportDataSource")
	public void updateChange() {
		// Each row with no change yet is compared with a previous record chosen by the mapper, and
		// only rows that have one are updated.
		List<CalvitecData> list = spiderEtlMapper
				.getCalvitecDataListWhereChangeIsNull();

		if (list == null || list.size() == 0)
			return;
		
		Set<String> dimids = new HashSet<>();
		
		for(CalvitecData calvitecData : list){
			CalvitecData lc = null;
			// Stock rows and dim 1001021 use the lookup that also receives the current value; all
			// others use the plain previous-day lookup.
			if(TYPE_STOCK.equals(calvitecData.getInfoType()) || "1001021".equals(calvitecData.getDimId())){//TYPE_STOCK=f表示股票
				//特殊处理股票及1001021指标
				lc = spiderEtlMapper.getCalvitecDataPreviousDayWithChange(sdf.get().format(calvitecData.getInfoDate()),
						calvitecData.getDimId(),calvitecData.getData());
			}else{
				//否则则做日比较，取前一天的记录
				lc = spiderEtlMapper.getCalvitecDataPreviousDay(sdf.get().format(calvitecData
					.getInfoDate()), calvitecData.getDimId());
			}

			// Example: today 105 and previous 100 give dataChange 5 and changePercent 5.
			if (lc != null) {
				calvitecData.setDataChange(calvitecData.getData()
						- lc.getData());
				calvitecData.setChangePercent(calvitecData.getDataChange()
						* 100 / lc.getData());

				spiderEtlMapper.updateCalvitecDataChange(calvitecData);
				
			}
		}
	}

	// one per thread: imports, daily generation and the ETL processors run side by side
	public static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

	/**
	 * Returned by getInteger and getFloat for null input and by getFloat for blank text.
	 */
	public static final int Empty_number = -1;


	/****************************************************************************/
	// Daily
	/****************************************************************************/
	public static final int   ME_DAILY_STATE_NEW = 0;
	public static final int   ME_DAILY_VALID_YES = 1;

	/**
	 * Matches Date.getDay, where Sunday is 0 and Monday 1.
	 */
	public static final int 	 Monday = 1;


	/**
	 * Dates pass through, empty strings give null, and text is parsed as yyyy-MM-dd; a parse
	 * failure is printed and also yields null.
	 */
	public static Date getDate(Object o) {
		try {
			if (o == null) {
				return null;
			}

			if (o instanceof Date) {
				return (Date) o;
			} else {

				String s = o.toString();

				if (s.length() > 0) {
					return sdf.get().parse(s);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Non-numeric text throws NumberFormatException rather than returning Empty_number.
	 */
	public static int getInteger(Object o) {
		if (o == null)
			return Empty_number;

		if (o instanceof Number) {
			return ((Number) o).intValue();
		}

		return Integer.parseInt(o.toString());
	}

	/**
	 * Text is trimmed first, so "  " gives Empty_number and " 3.5 " gives 3.5.
	 */
	public static float getFloat(Object o) {
		if (o == null)
			return Empty_number;

		if (o instanceof Number) {
			return ((Number) o).floatValue();
		}
		String s=o.toString().trim();
		return s.length()>0?Float.parseFloat(s):Empty_number;
	}

	public static float getFloatValue(Cell cell) {
		Object v = cell == null ? null : cell.getCellTypeEnum()== CellType.NUMERIC ? cell
				.getNumericCellValue() : cell.getStringCellValue();
		return getFloat(v);
	}

	/**
	 * Numeric cells come back through Double.toString, so an id cell holding 123 reads as "123.0".
	 */
	protected String getStringCellValue(Cell cell) {
		Object v = cell == null ? null : cell.getCellTypeEnum()== CellType.NUMERIC ? cell
				.getNumericCellValue() : cell.getStringCellValue();
		return v == null ? null : v.toString().trim();
	}

	/**
	 * Each part is prefixed with the separator and the leading one removed: ("a","b") gives "a-b",
	 * no arguments give "".
	 */
	public String concat(String... strings) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			buf.append(PATH_SEPERATOR).append(strings[i]);
		}

		if (buf.length() > 0) {
			buf.delete(0, PATH_SEPERATOR.length());
		}
		return buf.toString();
	}

	/**
	 * 生成当天日报
	 *
	 * @throws Exception
	 */
	@DataSourceName("iobportDataSource")
	public void generateDailyData() throws Exception {
		generateDailyData(sdf.get().format(new Date()), false); // 每天
	}

	//获取指定日期日报
	@DataSourceName("iobportDataSource")
	public MeDaily getToDaily(Date d) {
		MeDailyExample md = new MeDailyExample();
		md.createCriteria().andPublishDayEqualTo(d).andValidEqualTo(ME_DAILY_VALID_YES);

		List<MeDaily> lst = meDailyMapper.selectByExample(md);

		return lst != null && lst.size() != 0 ? lst.get(0) : null;
	}

	/**
	 * 根据date,生成日报
	 *
	 * @param date
	 * @throws Exception
	 */
	@DataSourceName("iobportDataSource")
	public void generateDailyData(String date,boolean overwrite) throws Exception {
		Date d = sdf.get().parse(date);
		
		MeDaily old = getToDaily(d);
		
		System.out.println("生成日报 " + date);
		// Only a passed daily is protected; any other state, or overwrite true, regenerates it.
		if (old != null&& MacroEconomyService.DAILY_STATE_PASS == (old.getState()) && !overwrite){
			System.err.println("日报已存在:"+old.getId());
			return;
		}

		// Every run inserts a new record with a new id, even when regenerating an existing day.
		String id = MEUtil.get16UUID();
		MeDaily md = new MeDaily();

		Map<String, String> cfg = configService.queryConfig();

		String totalkey = "total_num";
		String totalValue = cfg.get(totalkey);
		// Only whether these config entries exist is used later; total and yearnum are recomputed
		// from the stored dailies below.
		int total = totalValue == null ? 0 : getInteger(totalValue);

		// Date.getYear counts from 1900, so 1900 is added to get the calendar year.
		String yearnumkey = ConfigService.getYearKey(d.getYear()+1900);
		String yearnumValue = cfg.get(yearnumkey);
		int yearnum = yearnumValue == null ? 0 : getInteger(yearnumValue);


		md.setId(id);
		// A regenerated daily keeps the old name and titles; a first one takes them from config
		// with these defaults.
		md.setName(old==null?configService.getValue("reportTitle","CISDI每日财经指闻")
				+date:old.getName());
		md.setPublishDay(d);
		md.setState(ME_DAILY_STATE_NEW);
		md.setTitle1(old==null?configService.getValue("title1","一、每日财经数据"):old.getTitle1());
		md.setTitle11(old==null?configService.getValue("title11","1、大宗商品价格"):old.getTitle11());
		md.setTitle12(old==null?configService.getValue("title12","2、主要股指汇率"):old.getTitle12());
		md.setTitle2(old==null?configService.getValue("title2","二、每日财经资讯"):old.getTitle2());
		md.setValid (ME_DAILY_VALID_YES);

		// 1.1大宗商品价格
		spiderEtlMapper.copyTableData(id,date);

		// The hour is read from the current clock, not from the report date.
		Calendar now = Calendar.getInstance();

		// 2.1每日财经资讯
		if(old!=null
				&&now.get(Calendar.HOUR_OF_DAY)>=7){
			//7点后重新生成时沿用旧日报的资讯
			spiderEtlMapper.copyNewsDataFromOld(id,old.getId());
		}else{

			// News is taken from the previous day up to the report date; on a Monday the start
			// moves back three days to Friday.
			Date fd = sdf.get().parse(date);
			fd.setDate(fd.getDate()-1);

			if(d.getDay()==Monday){
				//如果是周一的，则获取周五的数据
				fd.setDate(fd.getDate()-2);
			}
			spiderEtlMapper.copyNewsData(id,date,sdf.get().format(fd));

		}

		total = meDailyMapper.getMaxTotalNum();
		int year =  md.getPublishDay().getYear() + 1900;
		yearnum = meDailyMapper.getMaxYearNum(year);
		//日报总期数,日报年度期数

		int n = 0;
		// A first daily takes the next total and yearly numbers; a regenerated one keeps the old
		// numbers and invalidates the earlier dailies for that date.
		if (old==null){
			md.setTotalNum(total + 1);
			md.setYearNum(yearnum + 1);
		}else{
			md.setTotalNum(old.getTotalNum());
			md.setYearNum(old.getYearNum());

			//设置以前相同日期日报无效
			n = spiderEtlMapper.invalidateDaily(date);
		}
		// Config numbers are saved only when no earlier daily was invalidated, and each is written
		// only if its entry already exists.
		if(n<=0){
			//只有在没有作废旧日报的情况下才更新配置中的期数
			configService.saveConfigIfExist(totalkey, ""+md.getTotalNum(),
					totalValue!=null);
			configService.saveConfigIfExist(yearnumkey, ""+md.getYearNum(),
					yearnumValue!=null);
		}
		meDailyMapper.insert(md);

	}
	/**
	 * 执行spiderEtl
	 */
	public void runEtl(){
		//获取要采集的指标并开始采集数据
		CisdiETL.runEtl(this.spiderEtlMapper.getDataSpiderEtlConfigList(),this.appContext);
	}
}
