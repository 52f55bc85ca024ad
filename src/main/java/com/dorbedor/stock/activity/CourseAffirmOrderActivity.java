/*
 * Confirms and submits a course purchase, then hands the order to the payment screen. The "type"
 * extra chooses the mode: with it, the screen fetches the products of one course into a checkable
 * list, keeps a running price total and a comma-terminated id string as rows are toggled, and buys
 * every checked product at once; without it, the user picks a course and then a package from two
 * chained spinners, and hourly packages are priced as quantity times unit price. Both modes share
 * the total and order-price views, the quantity field's watcher and the submit handler, which
 * reads whatever state the selection handlers left behind. Server status codes from the purchase
 * call decide whether to open the payment screen, offer to pay an unfinished order, finish, or
 * show the server's message.
 */
package com.dorbedor.stock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbedor.stock.BaseActivity;
import com.dorbedor.stock.BaseApiClient;
import com.dorbedor.stock.CommonValue;
import com.dorbedor.stock.R;
import com.dorbedor.stock.adapter.CourseProductListBuyAdapter;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseInfo;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.CourseProductInfo;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.pay.alipay.PayActivity;
import com.dorbedor.stock.view.HeaderLayout;
import com.dorbedor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back, quantity minus and plus, submit and select-all views;
 * row toggles go through clickListener or the list's item listener instead.
 */
public class CourseAffirmOrderActivity extends BaseActivity implements View.OnClickListener
{
    private HeaderLayout mHeaderLayout;
    private Button affirm_subtract_number, affirm_plus_number, affirm_submit,btn_back;
    private TextView affirm_content,affirm_price,affirm_total,affirm_lecturer,affirm_order_price,affirm_set_meal,kb_h;
    private EditText affirm_number;
    private RelativeLayout user_date_course,layout_detail;
    private LinearLayout layout_price,linearLyayout_price,price_import,layout_whole;
    private CourseInfo courseInfo;
    private UserInfo mUserInfo;
    private List<CourseInfo> mCourseList;
    /**
     * mCourseProductList holds the packages for the course picked in the first spinner,
     * index-aligned with the second spinner; mCourseProductInfoList holds the raw products from
     * the detail-mode fetch before they are copied into datas.
     */
    private List<CourseProductInfo> mCourseProductList,mCourseProductInfoList= new ArrayList<CourseProductInfo>();
    /**
     * The package fields are filled by itemCitySelectedListener and read by the submit handler;
     * courseid starts empty and holds the course of the most recently checked row or, after
     * select-all, of the last row in datas.
     */
    private String mCourseid,mCourseProductid,product_id,unitprice,price,newid,coursename,productname,courseid="",taocanid,detailtype;
    /**
     * Created in init(); it gives at least one integer digit and exactly two decimals, e.g. 12.5
     * becomes "12.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat df = null;
    /**
     * Generated once when the activity instance is created, so every submit from this screen sends
     * the same order number, and the payment screen receives that same value on status 1.
     */
    String  order_number = PayActivity.getOutTradeNo();
    private ListView courseproduct_list;
    /**
     * Rows shown by the detail list; the adapter is built on this list and onItemClick indexes
     * into it by position, so the two must stay in step. onDestroy sets it to null, and the fetch
     * callback checks for that.
     */
    private List<CourseProductInfo> datas = new ArrayList<CourseProductInfo>();
    CourseProductListBuyAdapter adapter;
    /**
     * checkedTextView is the checkbox of the row toggled last; cheched_whole is the select-all
     * box, which is cleared whenever the running total drops to zero.
     */
    private CheckedTextView  checkedTextView,cheched_whole;
    /**
     * Ids of checked rows, each followed by a comma, e.g. "5,7,". The trailing comma lets removal
     * match ",id," exactly, and submit strips the final comma.
     */
    String checktrue = "";
    /**
     * Running sum of checked row prices in detail mode; it is reset to exactly zero when the last
     * id is removed.
     */
    double  coursePrice = 0.00;
    /**
     * Per-row click handler passed to the adapter; it expects each clicked view to carry its
     * CourseProductInfo as its tag and to contain the row checkbox. Its logic matches the list's
     * onItemClick, and both update the same fields.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            checkedTextView = (CheckedTextView) v.findViewById(R.id.course_product_item_checked);
            // Toggle first, then branch on the new state: checked adds the row to the total and id
            // string, unchecked removes it.
            checkedTextView.toggle();
            checkedTextView.isChecked();
            // The row view's tag must be its CourseProductInfo, and its price must parse as a
            // number, or this handler throws.
            enInfo = (CourseProductInfo) v.getTag();
            unitprice1 = Double.parseDouble(enInfo.price);
            if (checkedTextView.isChecked())
            {
                coursePrice+= unitprice1;
                affirm_total.setText(df.format(coursePrice) + "");
                affirm_order_price.setText(df.format(coursePrice) + " ");
                // Append the id with its trailing comma; courseid follows the latest checked row,
                // so all checked rows are bought under that one course id.
                checktrue+= enInfo.id+",";
                courseid = enInfo.courseid;
            }
            else
            {
                // Prefixing a comma makes the first id match the ",id," pattern too. Example:
                // "5,7," unchecking 7 gives ",5,7," then ",5," then "5,"; unchecking 5 from "5,"
                // gives ",5," then "," then "".
                checktrue = ("," + checktrue).replace("," + enInfo.id + ",", ",").substring(1);
                if(checktrue == null)
                {
                    checktrue = "";
                }
                // With no ids left the total is forced to 0.00 instead of subtracting; prices 0.1
                // and 0.2 checked and then both unchecked would otherwise leave a tiny nonzero
                // remainder, and forcing zero also lets the check below clear the select-all box.
                coursePrice = checktrue.length() == 0 ? 0.00 : coursePrice - unitprice1;
                affirm_total.setText(df.format(coursePrice) + "");
                affirm_order_price.setText(df.format(coursePrice) + " ");
                // Only a total of zero clears select-all; a partial uncheck leaves that box as it
                // was.
                if (coursePrice == 0)
                {
                    cheched_whole.setChecked(false);
                }
            }
        }
    };
    /**
     * Chooses whether the next detail fetch marks every row "CHECK" or "NOCHECK"; the select-all
     * handler sets it before calling init().
     */
    private boolean tocheckStart;
    /**
     * Scratch values for the row toggled last, shared by clickListener and onItemClick.
     */
    private CourseProductInfo enInfo;
    private double unitprice1;

    /**
     * Drops references so callbacks that arrive later can see the activity is gone; the
     * detail-list callback in init() returns early once datas is null.
     */
    @Override
    protected void onDestroy()
    {
        courseInfo = null;
        mUserInfo = null;
        mCourseList = null;
        mCourseProductInfoList = null;
        mCourseid = null;
        mCourseProductid = null;
        product_id = null;
        unitprice = null;
        price = null;
        newid = null;
        productname = null;
        courseid = null;
        taocanid = null;
        df = null;
        detailtype = null;
        order_number = null;
        datas = null;
        enInfo = null;
        // Only a request to the runtime; collection is not guaranteed to happen here.
        System.gc();
        super.onDestroy();
    }

    /**
     * Reads the extras, then binds views, wires listeners and loads data in that order: init()
     * writes to views that initViews() looked up and reads the quantity field's text. The intent
     * must carry extras, since getExtras() returns null otherwise and the next line would throw.
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mApplication.initSystemBar(this);
        setContentView(R.layout.activity_order_affirm);
        Bundle bundle = getIntent().getExtras();
        courseInfo = (CourseInfo) bundle.getSerializable("courseInfo");
        mUserInfo = (UserInfo) bundle.getSerializable("mUserInfo");
        detailtype = bundle.getString("type");
        initViews();
        initEvents();
        init();
        // Adds the translucent-status flag to the window's existing flags with a bitwise OR,
        // keeping the others.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
    }

    @Override
    public void onPause()
    {
        // Pairs the analytics session with the activity lifecycle; onResume makes the matching
        // call.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    /**
     * Copies each fetched product into a new object marked "CHECK" and appends it to datas;
     * unitprice and price both take the source price. It does not clear datas, so callers clear it
     * first, as init() does.
     */
    private List<CourseProductInfo>  getCheckContractsTrue()
    {

        for(int i=0;i < mCourseProductInfoList.size();i++)
        {
            CourseProductInfo courseProductInfo = new CourseProductInfo();
            courseProductInfo.courseid = mCourseProductInfoList.get(i).courseid;
            courseProductInfo.id = mCourseProductInfoList.get(i).id;
            courseProductInfo.user_id = mCourseProductInfoList.get(i).user_id;
            courseProductInfo.taocanid = mCourseProductInfoList.get(i).taocanid;
            courseProductInfo.unitprice = mCourseProductInfoList.get(i).price;
            courseProductInfo.price = mCourseProductInfoList.get(i).price;
            courseProductInfo.totalhour = mCourseProductInfoList.get(i).totalhour;
            courseProductInfo.discount = mCourseProductInfoList.get(i).discount;
            courseProductInfo.createtime = mCourseProductInfoList.get(i).createtime;
            courseProductInfo.groupid = mCourseProductInfoList.get(i).groupid;
            courseProductInfo.productname = mCourseProductInfoList.get(i).productname;
            courseProductInfo.date_start = mCourseProductInfoList.get(i).date_start;
            courseProductInfo.date_end = mCourseProductInfoList.get(i).date_end;
            courseProductInfo.videoid = mCourseProductInfoList.get(i).videoid;
            courseProductInfo.type = "CHECK";
            datas.add(courseProductInfo);
        }
        return datas;
    }
    /**
     * Same copy as getCheckContractsTrue but marked "NOCHECK"; used while tocheckStart is false,
     * which is its initial value and its value after select-all is cleared.
     */
    private List<CourseProductInfo>  getCheckContractsFalse()
    {

        for(int i=0;i < mCourseProductInfoList.size();i++)
        {
            CourseProductInfo courseProductInfo = new CourseProductInfo();
            courseProductInfo.courseid = mCourseProductInfoList.get(i).courseid;
            courseProductInfo.id = mCourseProductInfoList.get(i).id;
            courseProductInfo.user_id = mCourseProductInfoList.get(i).user_id;
            courseProductInfo.taocanid = mCourseProductInfoList.get(i).taocanid;
            courseProductInfo.unitprice = mCourseProductInfoList.get(i).price;
            courseProductInfo.price = mCourseProductInfoList.get(i).price;
            courseProductInfo.totalhour = mCourseProductInfoList.get(i).totalhour;
            courseProductInfo.discount = mCourseProductInfoList.get(i).discount;
            courseProductInfo.createtime = mCourseProductInfoList.get(i).createtime;
            courseProductInfo.groupid = mCourseProductInfoList.get(i).groupid;
            courseProductInfo.productname = mCourseProductInfoList.get(i).productname;
            courseProductInfo.date_start = mCourseProductInfoList.get(i).date_start;
            courseProductInfo.date_end = mCourseProductInfoList.get(i).date_end;
            courseProductInfo.videoid = mCourseProductInfoList.get(i).videoid;
            courseProductInfo.type = "NOCHECK";
            datas.add(courseProductInfo);
        }
        return datas;
    }
    /**
     * Fills the screen for the current mode and starts the network loads. It runs from onCreate
     * and again after each select-all toggle, so every call fetches both the detail list and the
     * user's course list again. The two requests are independent, and their callbacks may arrive
     * in either order.
     */
    public void init()
    {
        df = new DecimalFormat("######0.00");
        // Detail mode: hide the spinner, quantity and unit-price sections and show the checkable
        // list and the select-all row.
        if (detailtype != null)
        {
            affirm_total.setText("");
            user_date_course.setVisibility(View.GONE);
            layout_price.setVisibility(View.GONE);
            price_import.setVisibility(View.GONE);
            linearLyayout_price.setVisibility(View.GONE);
            layout_detail.setVisibility(View.VISIBLE);
            layout_whole.setVisibility(View.VISIBLE);
            // Cleared before the fetch because the copy helpers only append; without this, each
            // rerun would duplicate the rows.
            datas.clear();
            // Requests the products of courseInfo.id with the other filters left empty; courseInfo
            // must be non-null in this mode.
            BaseApiClient.docourseproductlist(mApplication, mApplication.getLoginApiKey(),"", courseInfo.id, "", "","", "", "",new BaseApiClient.ClientCallback()
            {
                public void onSuccess(Object data)
                {
                    // Returns when onDestroy has run before the response arrived.
                    if (datas == null)
                    {
                        return;
                    }
                    CourseProductEntity entity = (CourseProductEntity) data;
                    switch (entity.status)
                    {
                        // Only status 1 rebuilds the list; every other status, and both failure
                        // callbacks, leave the screen untouched.
                        case 1:
                            mCourseProductInfoList = entity.data;
                            if(tocheckStart)
                            {
                                getCheckContractsTrue();
                            }
                            else
                            {
                                getCheckContractsFalse();
                            }
                            // A new adapter is built on each successful load and given
                            // clickListener for row taps; tocheckStart decided the row marks just
                            // above.
                            adapter = new CourseProductListBuyAdapter(mApplication, mApplication, datas);
                            adapter.setonOnClickListener(clickListener);
                            courseproduct_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }

                public void onFailure(String message)
                {
                }

                public void onError(Exception e)
                {
                }
            });
        }
        else
        {
            // Package mode: the total starts as the quantity field's value times the course unit
            // price.
            layout_detail.setVisibility(View.GONE);
            if(courseInfo != null)
            {
                // The quantity text must be an integer string and courseInfo.unitprice a number
                // here. Example: quantity 3 at price 200 shows "600.00".
                int number = Integer.valueOf(affirm_number.getText().toString());
                double price = Double.parseDouble(courseInfo.unitprice);
                affirm_total.setText(df.format(number * price) + "");
                affirm_order_price.setText(affirm_total.getText());
            }
            affirm_lecturer.setText(mUserInfo.realname);
        }

        // Runs in both modes; in detail mode it shows the course name and unit price above the
        // list.
        if(courseInfo != null)
        {
            affirm_price.setText(courseInfo.unitprice);
            affirm_content.setText(courseInfo.coursename);
        }
        if(mUserInfo != null)
        {
            affirm_lecturer.setText(mUserInfo.realname);
        }
        // Starts the spinner chain: selecting a course loads its packages, and selecting a package
        // sets the price fields that submit reads.
        getUserCourse();
    }


    /**
     * Looks up every view used later and sets the header title. It also attaches the list's item
     * listener, which repeats clickListener's toggle logic but takes the item from datas by
     * position instead of from the view tag.
     */
    @Override
    protected void initViews()
    {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.affirm_pay_header);
        affirm_content = (TextView) findViewById(R.id.affirm_content);
        affirm_price = (TextView) findViewById(R.id.affirm_price);
        affirm_number = (EditText) findViewById(R.id.affirm_number);
        affirm_total = (TextView) findViewById(R.id.affirm_total);
        affirm_lecturer = (TextView) findViewById(R.id.affirm_lecturer);
        btn_back = (Button) findViewById(R.id.btn_back);
        mHeaderLayout.init(HeaderLayout.HeaderStyle.TITLE_MAIN_TEXT);
        mHeaderLayout.setDefaultTitle("确认订单", "");
        user_date_course = (RelativeLayout) findViewById(R.id.user_date_course);
        layout_price = (LinearLayout) findViewById(R.id.layout_price);
        affirm_subtract_number = (Button) findViewById(R.id.affirm_subtract_number);
        affirm_plus_number = (Button) findViewById(R.id.affirm_plus_number);
        affirm_order_price = (TextView) findViewById(R.id.affirm_order_price);
        affirm_submit = (Button) findViewById(R.id.affirm_submit);
        linearLyayout_price = (LinearLayout) findViewById(R.id.linearLyayout_price);
        price_import = (LinearLayout) findViewById(R.id.price_import);
        affirm_set_meal = (TextView) findViewById(R.id.affirm_set_meal);
        courseproduct_list = (ListView) findViewById(R.id.courseproduct_list);
        layout_whole = (LinearLayout) findViewById(R.id.layout_whole);
        cheched_whole = (CheckedTextView) findViewById(R.id.cheched_whole);
        layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
        kb_h = (TextView) findViewById(R.id.kb_h);
        courseproduct_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                checkedTextView = (CheckedTextView) view.findViewById(R.id.course_product_item_checked);
                checkedTextView.toggle();
                checkedTextView.isChecked();
                // The position must lie inside datas, which backs the adapter.
                enInfo = datas.get(position);
                unitprice1 = Double.parseDouble(enInfo.price);
                if (checkedTextView.isChecked())
                {
                    coursePrice+= unitprice1;
                    affirm_total.setText(df.format(coursePrice) + "");
                    affirm_order_price.setText(df.format(coursePrice) + " ");
                    checktrue+= enInfo.id+",";
                    courseid = enInfo.courseid;
                }
                else
                {
                    checktrue = ("," + checktrue).replace("," + enInfo.id + ",", ",").substring(1);
                    if(checktrue == null)
                    {
                        checktrue = "";
                    }
                    coursePrice = checktrue.length() == 0 ? 0.00 : coursePrice - unitprice1;
                    affirm_total.setText(df.format(coursePrice)+ "");
                    affirm_order_price.setText(df.format(coursePrice) + " ");
                    if (coursePrice == 0)
                    {
                        cheched_whole.setChecked(false);
                    }
                }
            }
        });

    }
    /**
     * Handles a course pick in the first spinner: it takes the course at the same index from
     * mCourseList, then loads that course's packages for this user into the second spinner. Any
     * exception is swallowed, so a failed lookup leaves the screen unchanged.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
        {
            try
            {
                Spinner spProvince = (Spinner) parent;
                String mCourse = (String) spProvince.getItemAtPosition(position);
                // The spinner adapter was built from mCourseList in the same order, so one
                // position indexes both.
                courseInfo = mCourseList.get(position);
                for(int i=0;i<mCourseList.size();i++)
                {
                    if(mCourse == mCourseList.get(i).coursename)
                    {
                        mCourseid = mCourseList.get(i).id;
                        break;
                    }
                }
                if(mCourseid != "")
                {
                    showLoadingDialog("正在加载,请稍等...");
                    // Shows a loading dialog that each of the three callbacks dismisses.
                    BaseApiClient.docourseproductlist(mApplication, mApplication.getLoginApiKey(), mUserInfo.user_id, mCourseid, "", "","", String.valueOf(1), "1",new BaseApiClient.ClientCallback()
                    {
                        public void onSuccess(Object data)
                        {
                            dismissLoadingDialog();
                            CourseProductEntity d = (CourseProductEntity) data;
                            // Status 1 fills the package spinner from mCourseProductList in order,
                            // so the package listener can index that list by position.
                            if (d.status == 1)
                            {
                                mCourseProductList = d.data;
                                List<String> courseTaocanArray = new ArrayList<String>();
                                for(int i=0;i<mCourseProductList.size();i++)
                                {
                                    courseTaocanArray.add(mCourseProductList.get(i).productname);
                                }
                                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(mApplication, R.layout.listitem_simple_spinner_item, courseTaocanArray);
                                cityAdapter.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
                                ((Spinner) findViewById(R.id.sp_user_course_taocan)).setAdapter(cityAdapter);
                                ((Spinner) findViewById(R.id.sp_user_course_taocan)).setOnItemSelectedListener(itemCitySelectedListener);
                            }
                            else
                            {
                                // On any other status the package spinner is emptied and
                                // mCourseProductid is cleared, which makes submit ask for a
                                // package.
                                mCourseProductid = null;
                                List<String> courseTaocanArray = new ArrayList<String>();
                                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(mApplication, R.layout.listitem_simple_spinner_item, courseTaocanArray);
                                cityAdapter.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
                                ((Spinner) findViewById(R.id.sp_user_course_taocan)).setAdapter(cityAdapter);
                                ((Spinner) findViewById(R.id.sp_user_course_taocan)).setOnItemSelectedListener(itemCitySelectedListener);
                            }
                        }
                        public void onFailure(String message)
                        {
                            dismissLoadingDialog();
                        }

                        public void onError(Exception e)
                        {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
            catch (Exception e){}
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent){}
    };
    /**
     * Handles a package pick: it copies the package's ids and prices into the fields that submit
     * reads, then sets the display by package name. Term, month, year and quarter packages hide
     * the quantity section and show the package price as both totals; hourly packages show it and
     * charge quantity times unit price. A name matching none of the five leaves the display as it
     * was.
     */
    private AdapterView.OnItemSelectedListener itemCitySelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
        {
            try
            {
                // mCourseProductid takes the package's courseid; submit treats null here as no
                // package chosen.
                mCourseProductid = mCourseProductList.get(position).courseid;
                product_id = mCourseProductList.get(position).id;
                taocanid = mCourseProductList.get(position).taocanid;
                unitprice = mCourseProductList.get(position).unitprice;
                price = mCourseProductList.get(position).price;
                productname = mCourseProductList.get(position).productname;
                if(productname.equals("包学期套餐")||productname.equals("包学期"))
                {
                    price_import.setVisibility(View.GONE);
                    affirm_content.setText(courseInfo.coursename);
                    double p=0;
                    // An empty price shows 0.00 rather than failing to parse.
                    if(!StringUtils.isEmpty(price)){
                        p=Double.parseDouble(price);
                    }
                    affirm_total.setText(df.format(p));
                    affirm_set_meal.setText(productname);
                    affirm_order_price.setText(df.format(p));
                    // The label after the currency text names the billing period.
                    kb_h.setText(getResources().getString(R.string.niu_money)+"/学期");
                }
                else if(productname.equals("包月套餐")||productname.equals("包月"))
                {
                    affirm_content.setText(courseInfo.coursename);
                    price_import.setVisibility(View.GONE);
                    double p=0;
                    if(!StringUtils.isEmpty(price)){
                        p=Double.parseDouble(price);
                    }
                    affirm_total.setText(df.format(p));
                    affirm_set_meal.setText(productname);
                    affirm_order_price.setText(df.format(p));
                    kb_h.setText(getResources().getString(R.string.niu_money)+"/月");
                }
                else if(productname.equals("包年套餐")||productname.equals("包年"))
                {
                    price_import.setVisibility(View.GONE);
                    affirm_content.setText(courseInfo.coursename);
                    double p=0;
                    if(!StringUtils.isEmpty(price)){
                        p=Double.parseDouble(price);
                    }
                    affirm_total.setText(df.format(p));
                    affirm_order_price.setText(df.format(p));
                    affirm_set_meal.setText(productname);
                    kb_h.setText(getResources().getString(R.string.niu_money)+"/年");
                }
                else if(productname.equals("包时套餐")||productname.equals("包时"))
                {
                    affirm_content.setText(courseInfo.coursename);
                    // Only the hourly package shows the quantity controls.
                    price_import.setVisibility(View.VISIBLE);
                    affirm_set_meal.setText(productname);
                    double p=0;
                    if(!StringUtils.isEmpty(unitprice)){
                        p=Double.parseDouble(unitprice);
                    }
                    // The unit price is shown formatted and then read back as the multiplier, e.g.
                    // unitprice "150" shows "150.00", and quantity 2 gives a total of "300.00".
                    affirm_price.setText(df.format(p));
                    // The quantity field must hold an integer string here; otherwise the exception
                    // is caught and the rest of this branch is skipped.
                    int number = Integer.valueOf(affirm_number.getText().toString().trim());
                    float price = Float.valueOf(affirm_price.getText().toString().trim());
                    affirm_total.setText(df.format(number * price) + "");
                    affirm_order_price.setText(affirm_total.getText());
                    kb_h.setText(getResources().getString(R.string.niu_money)+"/小时");
                }
                else if(productname.equals("包季度套餐")||productname.equals("包季度"))
                {
                    price_import.setVisibility(View.GONE);
                    affirm_content.setText(courseInfo.coursename);
                    affirm_set_meal.setText(productname);
                    double p=0;
                    if(!StringUtils.isEmpty(price)){
                        p=Double.parseDouble(price);
                    }
                    affirm_total.setText(df.format(p));
                    affirm_order_price.setText(df.format(p));
                    kb_h.setText(getResources().getString(R.string.niu_money)+"/季");
                }

            }
            catch (Exception e){}
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent){}
    };
    /**
     * Loads the user's courses into the first spinner and selects the first one, which starts the
     * package load. The shared CommonValue.SEARCH_SORT_COURSE_TYPE is set to "0" for this request
     * and reset to empty only on success; after a failure or error it stays "0".
     */
    private void getUserCourse()
    {
        CommonValue.SEARCH_SORT_COURSE_TYPE="0";
        BaseApiClient.domycourselist(mApplication, mApplication.getLoginApiKey(), "1", "", "", mUserInfo.user_id, "","0", "0000","",new BaseApiClient.ClientCallback()
        {
            public void onSuccess(Object data)
            {
                dismissLoadingDialog();
                CommonValue.SEARCH_SORT_COURSE_TYPE="";
                CourseEntity entity = (CourseEntity) data;
                switch (entity.status)
                {
                    case 1:
                        // Course names are added in list order, so spinner positions match
                        // mCourseList indexes.
                        mCourseList = entity.data;
                        List<String> courseArray = new ArrayList<String>();
                        for(int i=0;i<mCourseList.size();i++)
                        {
                            courseArray.add(mCourseList.get(i).coursename);
                        }
                        ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(mApplication, R.layout.listitem_simple_spinner_item, courseArray);
                        courseAdapter.setDropDownViewResource(R.layout.listitem_simple_spinner_dropdown_item);
                        ((Spinner) findViewById(R.id.sp_user_course)).setAdapter(courseAdapter);
                        ((Spinner) findViewById(R.id.sp_user_course)).setOnItemSelectedListener(itemSelectedListener);
                        ((Spinner) findViewById(R.id.sp_user_course)).setSelection(0);
                        break;
                    default:
                        break;
                }
            }
            public void onFailure(String message)
            {
                dismissLoadingDialog();
            }

            public void onError(Exception e)
            {
            }
        });
    }

    /**
     * Routes the back, minus, plus, submit and select-all clicks to onClick, and keeps the totals
     * in step with the quantity field.
     */
    @Override
    protected void initEvents()
    {
        btn_back.setOnClickListener(this);
        affirm_subtract_number.setOnClickListener(this);
        affirm_plus_number.setOnClickListener(this);
        affirm_submit.setOnClickListener(this);
        cheched_whole.setOnClickListener(this);
        affirm_number.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence arg0,
                                      int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0,
                                          int arg1, int arg2, int arg3)
            {
            }

            // Runs synchronously inside every setText on the quantity field, including those from
            // onClick, so callers that want a formatted total set it again afterwards. It writes
            // the raw product, e.g. 2 times 150.0 shows "300.0", and clears both totals when the
            // field is empty. The unit price view must hold a number and the quantity an integer.
            @Override
            public void afterTextChanged(Editable arg0)
            {
                if(!affirm_number.getText().toString().equals(""))
                {
                    int number_plus = Integer.valueOf(affirm_number.getText().toString());
                    Double price_plus = Double.valueOf(affirm_price.getText().toString().trim());
                    affirm_total.setText(number_plus * price_plus + "");
                    affirm_order_price.setText(affirm_total.getText());
                }
                else
                {
                    affirm_total.setText("");
                    affirm_order_price.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        int number;
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.affirm_subtract_number:
                number = StringUtils.toInt(affirm_number.getText().toString());
                // Quantity may not drop below 1; a quantity of 1 or less, including an empty
                // field, is refused.
                if (number <= 1)
                {
                    showCustomToast("数量不能小于1");
                }
                else
                {
                    // Decrement, write back, then recompute from the written text; the watcher
                    // fires on setText with an unformatted total, which the next lines replace
                    // with the two-decimal form, e.g. 3 down to 2 at 150.00 gives "300.00".
                    number--;
                    affirm_number.setText(number + "");
                    int number_subtract = StringUtils.toInt(affirm_number.getText().toString());
                    Double price_subtract = Double.valueOf(affirm_price.getText().toString());
                    affirm_total.setText(df.format(number_subtract * price_subtract) + "");
                    affirm_order_price.setText(affirm_total.getText());
                }

                break;
            case R.id.affirm_plus_number:
                // Plus has no upper bound; the new value is written and then read back as the
                // multiplier, with the same watcher-then-overwrite order as minus.
                number = StringUtils.toInt(affirm_number.getText().toString());
                number++;
                affirm_number.setText(number + "");
                int number_plus = Integer.valueOf(affirm_number.getText().toString());
                Double price_plus = Double.valueOf(affirm_price.getText().toString());
                affirm_total.setText(df.format(number_plus * price_plus) + "");
                affirm_order_price.setText(affirm_total.getText());
                break;
            // Select-all sums every current row's price and id before it decides, and those sums
            // are kept only when the box ends up checked. In both cases datas is cleared,
            // tocheckStart is set, and init() fetches the list again with every row marked to
            // match.
            case R.id.cheched_whole:
                cheched_whole.toggle();
                cheched_whole.isChecked();
                coursePrice = 0.00;
                checktrue = "";
                // Example: rows priced 100 and 200 with ids 5 and 7 give coursePrice 300 and
                // checktrue "5,7,"; courseid ends as the last row's course.
                for (int i = 0; i < datas.size(); i++)
                {
                    coursePrice+= Double.parseDouble(datas.get(i).price);
                    checktrue+= datas.get(i).id+",";
                    courseid = datas.get(i).courseid;
                }
                if (cheched_whole.isChecked())
                {
                    datas.clear();
                    tocheckStart = true;
                    affirm_total.setText(df.format(coursePrice) + "");
                    affirm_order_price.setText(df.format(coursePrice) + "");
                    // init() clears datas again and rebuilds it with every row marked "CHECK".
                    init();
                    return;
                }
                else
                {
                    // Unchecked: all selection state is reset to empty and zero before the list is
                    // rebuilt as "NOCHECK".
                    datas.clear();
                    coursePrice = 0.00;
                    tocheckStart = false;
                    checktrue = "";
                    affirm_total.setText(df.format(coursePrice) + "");
                    affirm_order_price.setText(df.format(coursePrice) + "");
                    courseid = "";
                    init();
                }
                break;
            // Submit: detail mode buys every checked product; package mode buys the chosen
            // package, sending a quantity only for hourly packages.
            case R.id.affirm_submit:
                if (detailtype != null)
                {
                    if(StringUtils.isEmpty(checktrue))
                    {
                        showCustomToast("请选择购买的课程");
                        return;
                    }
                    // Drops the trailing comma, e.g. "5,7," becomes "5,7"; the quantity argument
                    // is sent empty in this mode.
                    product_id = checktrue.substring(0, (checktrue.length() - 1));
                    BaseApiClient.dobuycourseproduct(mApplication,"", mApplication.getLoginApiKey(), mApplication.getLoginUid(), product_id, order_number, courseid, new BaseApiClient.ClientCallback()
                    {
                        public void onSuccess(Object data)
                        {
                            CommonEntity entity = (CommonEntity) data;
                            switch (entity.status)
                            {
                                // -3 and any unknown status show the server message; -2 offers to
                                // pay an unfinished order described by entity.data; 1 opens
                                // payment for this order with the on-screen total; 2 reports
                                // success and closes.
                                case -3:
                                    showCustomToast(entity.msg);
                                    break;
                                case -2:
                                    new AlertDialog.Builder(CourseAffirmOrderActivity.this).setTitle("温馨提示").setMessage("你还有未支付的订单,是否支付").setPositiveButton("确定",
                                            new DialogInterface.OnClickListener()
                                            {

                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                    // Passes the unfinished order's number, id, fee and
                                                    // product from the response instead of this screen's
                                                    // values.
                                                    setResult(RESULT_OK);
                                                    Intent intent = new Intent(CourseAffirmOrderActivity.this, CourseOrderPayActivity.class);
                                                    Bundle mBundle = new Bundle();
                                                    mBundle.putSerializable("courseInfo", courseInfo);
                                                    mBundle.putSerializable("mUserInfo", mUserInfo);
                                                    mBundle.putString("order_number", entity.data.ordernumber);
                                                    mBundle.putString("type", detailtype);
                                                    mBundle.putString("newid", entity.data.id);
                                                    mBundle.putString("order_price", entity.data.ordfee);
                                                    mBundle.putString("mCourseProductid", entity.data.product_id);
                                                    intent.putExtras(mBundle);
                                                    startActivity(intent);
                                                    finish();
                                                    // The toast is shown after finish() has been called,
                                                    // while the activity is closing.
                                                    showCustomToast(entity.msg);
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                                    {

                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                case 1:
                                    Intent intent = new Intent(CourseAffirmOrderActivity.this, CourseOrderPayActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("courseInfo", courseInfo);
                                    mBundle.putSerializable("mUserInfo", mUserInfo);
                                    mBundle.putString("order_number", order_number);
                                    mBundle.putString("type", detailtype);
                                    mBundle.putString("newid", entity.newid);
                                    mBundle.putString("order_price", affirm_order_price.getText().toString());
                                    mBundle.putString("mCourseProductid", taocanid);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case 2:
                                    showCustomToast("亲，购买成功");
                                    finish();
                                    break;
                                default:
                                    showCustomToast(entity.msg);
                                    break;
                            }
                        }

                        public void onFailure(String message)
                        {
                            // Both failure paths in detail mode show the same retry toast; the
                            // package-mode requests below ignore failures.
                            showCustomToast("购买失败，请稍后重试");
                        }

                        public void onError(Exception e)
                        {
                            showCustomToast("购买失败，请稍后重试");
                        }

                    });
                }
                else
                {
                    // A null mCourseProductid means no package has been selected or the last
                    // package load did not return status 1.
                    if (mCourseProductid == null)
                    {
                        showCustomToast("请选择套餐");
                        return;
                    }
                    // Hourly packages send the quantity from the field, which must not be empty.
                    if(productname.equals("包时套餐")||productname.equals("包时"))
                    {
                        if(StringUtils.isEmpty(affirm_number.getText().toString())){
                            showCustomToast("请输入数量");
                            return;
                        }
                        BaseApiClient.dobuycourseproduct(mApplication,affirm_number.getText().toString(), mApplication.getLoginApiKey(), mApplication.getLoginUid(), product_id, order_number, mCourseProductid, new BaseApiClient.ClientCallback()
                        {
                            public void onSuccess(Object data)
                            {
                                CommonEntity entity = (CommonEntity) data;
                                // newid from the response is kept in a field and passed to the
                                // payment screen on status 1; -2 does nothing, and both failure
                                // callbacks stay silent.
                                newid = entity.newid;
                                switch (entity.status)
                                {
                                    case 1:
                                        Intent intent = new Intent(CourseAffirmOrderActivity.this, CourseOrderPayActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("order_number", order_number);
                                        mBundle.putString("order_price",affirm_order_price.getText().toString());
                                        mBundle.putString("mCourseid", mCourseid);
                                        mBundle.putString("product_id", product_id);
                                        mBundle.putString("newid", newid);
                                        mBundle.putString("number", affirm_number.getText().toString());
                                        mBundle.putString("type1", "1v1type");
                                        mBundle.putSerializable("mUserInfo", mUserInfo);
                                        mBundle.putSerializable("courseInfo", courseInfo);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case -3:
                                        showCustomToast(entity.msg);
                                        break;
                                    case -2:
                                        break;
                                    default:
                                        showCustomToast(entity.msg);
                                        break;
                                }
                            }

                            public void onFailure(String message)
                            {
                            }

                            public void onError(Exception e)
                            {
                            }
                        });
                    }
                    else
                    {
                        // Non-hourly packages send no quantity. Clearing the field fires the
                        // watcher, which blanks both totals, so the next two lines restore them to
                        // the package price; the request then reads the now empty field.
                        affirm_number.setText("");
                        affirm_total.setText(price);
                        affirm_order_price.setText(price);
                        BaseApiClient.dobuycourseproduct(mApplication,affirm_number.getText().toString(), mApplication.getLoginApiKey(), mApplication.getLoginUid(), product_id, order_number, mCourseProductid, new BaseApiClient.ClientCallback()
                        {
                            public void onSuccess(Object data)
                            {
                                CommonEntity entity = (CommonEntity) data;
                                newid = entity.newid;
                                switch (entity.status)
                                {
                                    // Status 1 opens payment with the package price; -1 offers to
                                    // pay an unfinished order, as -2 does in detail mode; -2 does
                                    // nothing; other statuses show the server message.
                                    case 1:
                                        Intent intent = new Intent(CourseAffirmOrderActivity.this, CourseOrderPayActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("order_number", order_number);
                                        mBundle.putString("order_price", price);
                                        mBundle.putString("id", courseInfo.id + "");
                                        mBundle.putSerializable("mUserInfo", mUserInfo);
                                        mBundle.putString("mCourseid", mCourseid);
                                        mBundle.putString("mCourseProductid", taocanid);
                                        mBundle.putSerializable("product_id", product_id);
                                        mBundle.putString("coursename", coursename);
                                        mBundle.putString("newid", newid);
                                        mBundle.putSerializable("courseInfo", courseInfo);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case -1:
                                        new AlertDialog.Builder(CourseAffirmOrderActivity.this).setTitle("温馨提示").setMessage("你还有未支付的订单,是否支付").setPositiveButton("确定",
                                                new DialogInterface.OnClickListener()
                                                {

                                                    public void onClick(DialogInterface dialog, int whichButton)
                                                    {
                                                        setResult(RESULT_OK);
                                                        Intent intent = new Intent(CourseAffirmOrderActivity.this, CourseOrderPayActivity.class);
                                                        Bundle mBundle = new Bundle();
                                                        mBundle.putSerializable("courseInfo", courseInfo);
                                                        mBundle.putSerializable("mUserInfo", mUserInfo);
                                                        mBundle.putString("order_number", entity.data.ordernumber);
                                                        mBundle.putString("type", detailtype);
                                                        mBundle.putString("newid", entity.data.id);
                                                        mBundle.putString("order_price", entity.data.ordfee);
                                                        mBundle.putString("mCourseProductid", entity.data.product_id);
                                                        intent.putExtras(mBundle);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                                        {

                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        break;
                                    case -2:
                                        break;
                                    default:
                                        showCustomToast(entity.msg);
                                        break;
                                }
                            }

                            public void onFailure(String message)
                            {
                            }

                            public void onError(Exception e)
                            {
                            }
                        });
                    }

                }
                break;
            default:
                break;
        }
    }

}
