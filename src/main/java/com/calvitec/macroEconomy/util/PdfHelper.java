/*
 * Renders the daily report held in a MeDailyWrap as a PDF built from one iText table. buildPdf
 * runs init to load the Chinese base font and derived fonts, opens a Document on the given stream,
 * lets writeContent append every block as cells of a single totalCol-wide table, then closes the
 * document. writeContent stacks header rows, two data tables, the news list and a footer, using
 * helpers for full-width text, blank and rule cells. The wrap must be filled before building; main
 * fills it with random sample rows and writes a local file.
 */
package com.calvitec.macroEconomy.util;

import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.model.MeDailyNews;
import com.calvitec.macroEconomy.model.MeDailyTable;
import com.calvitec.macroEconomy.model.MeDailyWrap;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * pdf 辅助类 
 */
public class PdfHelper {
	/**
	 * Created in init from a CJK font with a Unicode GB horizontal encoding, not embedded; every
	 * font here derives from it.
	 */
	protected BaseFont bfChinese;
	/**
	 * Column count of the report table; spans default to it, and dataTableAligns and both header
	 * arrays hold 4 entries to match.
	 */
	protected int totalCol=4;
	protected Font textFont;
	protected Font titleLevel1Font;
	protected Font titleLevel2Font;
	protected Font newsTitleFont;
	protected int dataTableAligns[]=new int[]{Element.ALIGN_CENTER,Element.ALIGN_CENTER,Element.ALIGN_CENTER
			,Element.ALIGN_CENTER};
	protected String dataHeaders[]=new String[]{"名称","最新数据","涨跌","涨跌幅"};
	protected String stockHeaders[]=new String[]{"汇率与股指","最新数据","涨跌","涨跌幅"};
	/**
	 * Source of all content; it and its MeDaily must be set before buildPdf.
	 */
	protected MeDailyWrap meDailyWrap;
	
	public static SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
	
	/**
	 * Runs at the start of each buildPdf, so fonts exist only once a build has begun. In fontsred
	 * only the third and fourth columns, change and percent, get the red font.
	 */
	protected void init() throws Exception{
		bfChinese=BaseFont.createFont("STSongStd-Light",
		                "UniGB-UCS2-H",
		                false);
		
		textFont=new Font(bfChinese, 10);
		titleLevel1Font=new Font(bfChinese, 20,Font.BOLD);
		titleLevel2Font=new Font(bfChinese, 17,Font.BOLD);
		newsTitleFont=new Font(bfChinese, 12,Font.BOLD);
		Font font=new Font(bfChinese, textFont.getSize());
		Font fontred=new Font(bfChinese, textFont.getSize());
		fontred.setColor(BaseColor.RED);
		this.fonts=new Font[]{font,font,font,font} ;
		this.fontsred=new Font[]{font,font,fontred,fontred} ;
	}
	
	/**
	 * 将创建的pdf返回为byte数组
	 */
	public byte[] buildReportPdf() throws Exception{
		// The 10 KB size is only the starting buffer; bytes are taken after buildPdf returns, when
		// the document has been closed and fully written.
		try (ByteArrayOutputStream bao=new ByteArrayOutputStream(10240);){
			buildPdf(bao);
			return bao.toByteArray();
		}
	}
	
	public void buildPdf(OutputStream out) throws Exception{
		// step 1
        Document document = null;
        // Closing in finally finishes the PDF even if writeContent throws; if init fails, document
        // is still null and nothing is closed.
        try{
        	init();
        	 document=new Document();
        	 // step 2
             PdfWriter.getInstance(document, out);
             // step 3
             document.open(); 
             // step 4
             writeContent( document);
        }finally{
        	if(document!=null){
        		// step 5
                document.close();
        	}        	
        }		
	}
	
	protected void writeContent(Document document) throws Exception{
		MeDaily meDaily=meDailyWrap.getMeDaily();
		String title=meDaily.getName();
		document.addTitle(title);
        
        // Equal relative widths, so each of the four columns gets a quarter of the full width set
        // below.
        float[] widths = new float[totalCol];
        for(int i=0;i<widths.length;i++){
        	widths[i]=0.5f;
        }
        PdfPTable table=new PdfPTable(widths);
        table.setWidthPercentage(100);
        
        Font titleFont=new Font(bfChinese, 25,Font.BOLD,BaseColor.RED);
        Font normalFont=new Font(bfChinese, 10,Font.NORMAL);
        int blankHeight=10;
        
        table.addCell(getBlankRow(5));
        table.addCell(getTextCell("ACME每日财经指闻",titleFont,Element.ALIGN_CENTER));
        table.addCell(getBlankRow(5));
        // getYear() counts from 1900, hence the added 1900; this cell and the date cell after it
        // each span half the columns to share one row.
        table.addCell(getTextCell((meDaily.getPublishDay().getYear()+1900)+"年第"+meDaily.getYearNum()+"期（总第"+meDaily.getTotalNum()+"期）",normalFont,Element.ALIGN_LEFT,totalCol/2));
        String datecn="";
        if(meDaily.getModifyDate()!=null){
        		datecn=this.sdf.format(meDaily.getPublishDay());
        }
        String date1="";
        String date2="";
        String date3="";
        
        List<MeDailyTable> list=meDailyWrap.getMeDailyTableList();
        for(int i=0;i<list.size();i++){
        	if(i==0){
        		MeDailyTable m=list.get(i);
        		date1=this.sdf.format(m.getInfoDate());
        	}
        	if(i==list.size()-1){
        		MeDailyTable m=list.get(i);
        		date2=this.sdf.format(m.getInfoDate());
        	}
        }
        
        List<MeDailyTable> list2=meDailyWrap.getMeDailyStockList();
        for(int i=0;i<list2.size();i++){
        	if(i==0){
        		MeDailyTable m=list2.get(i);
        		date3=this.sdf.format(m.getInfoDate());
        	}
  		}
        table.addCell(getTextCell(sdf.format(meDaily.getPublishDay()),normalFont,Element.ALIGN_RIGHT,totalCol/2));
        table.addCell(getLineCell(BaseColor.RED));

        table.addCell(getBlankRow(blankHeight));
        table.addCell(getTextCell(meDaily.getTitle1(),titleLevel1Font,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(5));
        table.addCell(getTextCell(meDaily.getTitle11(),titleLevel2Font,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(blankHeight));
        
        // Header and data rows each carry exactly totalCol cells, so every one fills a whole table
        // row.
        addTableHeader(table,dataHeaders);
        addTableData(table,meDailyWrap.getMeDailyTableList());
        table.addCell(getTextCell("注| 数据取自前一个交易日 ",textFont,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(70));
        
        table.addCell(getTextCell(meDaily.getTitle12(),titleLevel2Font,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(blankHeight));
        
        addTableHeader(table,stockHeaders);
        addTableData(table,meDailyWrap.getMeDailyStockList());
        table.addCell(getTextCell("注| 数据取自前一个交易日",textFont,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(blankHeight));
        
        table.addCell(getTextCell(meDaily.getTitle2(),titleLevel1Font,Element.ALIGN_LEFT));
        table.addCell(getBlankRow(blankHeight));
        
        addNews(table,meDailyWrap.getMeDailyNewsList());
        
        table.addCell(getBlankRow(blankHeight));
        
        
        table.addCell(getLineCell(BaseColor.BLACK));
        // With totalCol 4, the credit line spans 3 columns and the department name the last 1.
        table.addCell(getTextCell((meDaily.getCheckorName()==null?"编制：张伟、王芳、刘洋      ":"编制："+meDaily.getCheckorName())+"      校对：陈磊    审核：赵强 ",normalFont,Element.ALIGN_LEFT,3*totalCol/4));
        table.addCell(getTextCell("咨询事业本部",normalFont,Element.ALIGN_RIGHT,totalCol/4));
		document.add(table);
	}
	
	/**
	 * A 2-point cell showing only its bottom border, drawn as a rule across all columns.
	 */
	protected PdfPCell getLineCell(BaseColor color){
		PdfPCell upperDescCell = new PdfPCell();
		upperDescCell.setColspan(totalCol);
		upperDescCell.setBorder(Rectangle.BOTTOM);	
		upperDescCell.setBorderColor(color);
        upperDescCell.setFixedHeight(2f);
        return upperDescCell;
	}
	
	protected PdfPCell getTextCell(String text,Font font,int align){
		return getTextCell( text, font,align,totalCol);
	}
	
	/**
	 * setLeading(10, 1) gives a line height of 10 plus the font size, e.g. 20 for the 10-point
	 * text font; border 0 hides the outline.
	 */
	protected PdfPCell getTextCell(String text,Font font,int align,int colspan){
		PdfPCell c=new PdfPCell(new Phrase(text,font));
		c.setLeading(10f,1);
		c.setColspan(colspan);
		c.setRowspan(4);
		c.setBorder(0);
		c.setHorizontalAlignment(align);
		c.setVerticalAlignment(Element.ALIGN_MIDDLE);
		return c;
	}
	
	/**
	 * Borderless full-width empty cell whose minimum height sets the vertical gap.
	 */
	protected PdfPCell getBlankRow(int height){
		PdfPCell c=new PdfPCell();
		c.setColspan(totalCol);
		c.setBorder(0);
		c.setMinimumHeight(height);
		return c;
	}

	Font[] fonts;
	Font[] fontsred;

	/**
	 * Each record becomes four cells: name, value, change, and percent with "%" appended. A
	 * negative change picks fontsred, so -1.5 shows its change and percent in red while name and
	 * value stay plain; getDataChange must not be null.
	 */
	protected void addTableData(PdfPTable table,List<MeDailyTable> datalist){
		PdfPCell upperDescCell;
		for(int j=0;j<datalist.size();j++){
			MeDailyTable b=datalist.get(j);
			String cells[]=new String[]{b.getName(),
					   b.getData()+"",
					   b.getDataChange()+"",
					   b.getChangePercent()+"%"};
			Font cf[]=b.getDataChange().floatValue()<0?this.fontsred:this.fonts;
			for(int i=0;i<cells.length;i++){
				upperDescCell = new PdfPCell(new Phrase(cells[i],cf[i]));
				upperDescCell.setMinimumHeight(20);
				upperDescCell.setHorizontalAlignment(dataTableAligns[i]);
				upperDescCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				table.addCell(upperDescCell);
			}
		}	
	}
	
	protected void addTableHeader(PdfPTable table,String headers[]){
		// Light blue background shared by both header rows.
		BaseColor bc=new BaseColor(217, 226, 243);
		Font font=new Font(bfChinese, 10);
		for(int i=0;i<headers.length;i++){
			PdfPCell upperDescCell = new PdfPCell(new Phrase(headers[i],font));
			upperDescCell.setMinimumHeight(25);
			upperDescCell.setBackgroundColor(bc);
			upperDescCell.setHorizontalAlignment(dataTableAligns[i]);
			upperDescCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			table.addCell(upperDescCell);
		}
	}
	
	/**
	 * Sample rows for main: value 0 to 9999.99, change and percent 0 to 99.99, never negative, so
	 * the red fonts never appear.
	 */
	protected List<MeDailyTable> getTableList(int n){
		List<MeDailyTable> datalist=new ArrayList<>(n);
		Random  r=new Random();
		for(int i=0;i<n;i++){
			MeDailyTable b=new MeDailyTable();
			b.setName("名称"+i);
			b.setData(r.nextInt(1000000)/100f);
			b.setDataChange(r.nextInt(10000)/100f);
			b.setChangePercent(r.nextInt(10000)/100f);
			b.setInfoDate(new Date());
			datalist.add(b);
		}
		return datalist;
	}
	
	/**
	 * Numbered from 1; each item is a bold title row, a summary row and a 15-point gap.
	 */
	protected void addNews(PdfPTable table,List<MeDailyNews> list){
		for(int i=0;i<list.size();i++){
			MeDailyNews b=list.get(i);
			table.addCell(getTextCell((i+1)+"、"+b.getTitle(),newsTitleFont,Element.ALIGN_LEFT));
			table.addCell(getTextCell(b.getSummary(),textFont,Element.ALIGN_LEFT));
			table.addCell(getBlankRow(15));
		}
	}
	
	/**
	 * Ten sample items for main that differ only in the title suffix.
	 */
	protected List<MeDailyNews> getNewsList(){
		int n=10;
		List<MeDailyNews> datalist=new ArrayList<>(n);
		Random  r=new Random();
		for(int i=0;i<n;i++){
			MeDailyNews b=new MeDailyNews();
			b.setTitle("人民币中间价下调123点"+i);
			b.setSummary("人民币兑美元中间价报6.5043，降幅创2017年11月6日以来最大。上一交易日中间价6.4920。上一交易日官方收盘报6.5017，夜盘收盘报6.5005。");
			datalist.add(b);
		}
		return datalist;
	}
	
	/**
	 * Builds a sample report with 8 data rows, 4 stock rows and 10 news items and writes
	 * HelloWorld.pdf to the working directory.
	 */
	public static void main(String[] args) throws Exception {
		PdfHelper helper = new PdfHelper(new MeDailyWrap());
		MeDaily meDaily = new MeDaily();
		meDaily.setName("每日财经指闻示例");
		meDaily.setPublishDay(new Date());
		meDaily.setYearNum(1);
		meDaily.setTotalNum(1);
		meDaily.setTitle1("一、每日财经数据");
		meDaily.setTitle11("1、大宗商品价格");
		meDaily.setTitle12("2、主要股指汇率");
		meDaily.setTitle2("二、每日财经资讯");
		helper.meDailyWrap.setMeDaily(meDaily);
		helper.meDailyWrap.setMeDailyTableList(helper.getTableList(8));
		helper.meDailyWrap.setMeDailyStockList(helper.getTableList(4));
		helper.meDailyWrap.setMeDailyNewsList(helper.getNewsList());
		helper.buildPdf();
	}
	
	public void buildPdf() throws Exception{
		buildPdf(new FileOutputStream("HelloWorld.pdf"));
		System.out.println("ok");
	}
	
	
	
	public MeDailyWrap getMeDailyWrap() {
		return meDailyWrap;
	}

	public void setMeDailyWrap(MeDailyWrap meDailyWrap) {
		this.meDailyWrap = meDailyWrap;
	}

	public PdfHelper() {
		super();
	}

	public PdfHelper(MeDailyWrap meDailyWrap) {
		super();
		this.meDailyWrap = meDailyWrap;
	}
	
}
