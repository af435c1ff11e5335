package com.caldanor.act;

public final class R {
    public static final class HistoryIndent_data {
    
        public static final int data_date=0x7f0e0000;
        public static final int data_money=0x7f0e0004;
        public static final int data_number=0x7f0e0002;
         
        public static final int date=0x7f0e0001;  
        public static final int money=0x7f0e0005;
        public static final int num=0x7f0e0003;
    }
    
    public static final class HistoryIndent {
        public static final int LinearLayout01=0x7f0d0000; 
        public static final int LinearLayout02=0x7f0d0004; 
        public static final int LinearLayout03=0x7f0d0008; 
        public static final int LinearLayout04=0x7f0d000a; 
         
        public static final int back=0x7f0d0001; 
         
        public static final int data=0x7f0d0009; 
        public static final int date=0x7f0d0005; 
        public static final int money1=0x7f0d000e; 
        public static final int money=0x7f0d0007; 
        public static final int number1=0x7f0d000c; 
        public static final int number=0x7f0d0006; 
        public static final int search=0x7f0d0003; 
        public static final int sumnumber=0x7f0d000d; 
        public static final int summoney=0x7f0d000f; 
         
        public static final int title=0x7f0d0002; 
        public static final int sum=0x7f0d000b; 
    }
    
    public static final class IndentDetail_data {
        public static final int data_name=0x7f110000; 
        public static final int data_number=0x7f110001; 
        public static final int data_onemoney=0x7f110002; 
        public static final int data_summoney=0x7f110003; 
    }
    
    public static final class IndentDetail {
        public static final int LinearLayout01=0x7f100000; 
        public static final int LinearLayout02=0x7f100003; 
        public static final int LinearLayout03=0x7f100007; 
         
         
        public static final int detail_back=0x7f100001; 
        public static final int detaildata=0x7f100008; 
        public static final int number=0x7f100004; 
        public static final int onemoney=0x7f100005; 
        public static final int summoney=0x7f100006; 
        public static final int title=0x7f100002; 
    }
    
    public static final class IndentSearch {
        public static final int endDate=0x7f120004; 
        public static final int endDateButton=0x7f120005; 
        public static final int endDateText=0x7f120003; 
        public static final int searchBack=0x7f120007; 
        public static final int startDate=0x7f120001; 
        public static final int startDateButton=0x7f120002; 
        public static final int startDateText=0x7f120000; 
        public static final int submit=0x7f120006; 
    }
    
     public static final class array {
        public static final int price=0x7f040000; 
        public static final int trademark=0x7f040001; 
    }
 
    
     public static final class attr {
        public static final int text=0x7f010000; 
        public static final int textColor=0x7f010001; 
        public static final int textSize=0x7f010002; 
    }
     //bank 
     public static final class bank_acc_data {
        public static final int title=0x7f090000; 
        public static final int titlecontent=0x7f090001; 
    }
    
    public static final class bank_acc {
        public static final int LinearLayout01=0x7f080000; 
         
        public static final int LinearLayout03=0x7f080003; 
        public static final int bank_back=0x7f080001; 
        public static final int bank_title=0x7f080002; 
         
        public static final int listdata=0x7f080004; 
    }
    
    //control
     public static final class controls {
        public static final int TextView02=0x7f0a0006; 
        public static final int TextView03=0x7f0a0008; 
        public static final int TextView04=0x7f0a0003; 
        public static final int TextView05=0x7f0a0001; 
        public static final int back=0x7f0a0000; 
         
        public static final int brand=0x7f0a0009; 
        public static final int jp=0x7f0a0002; 
        public static final int pricelist=0x7f0a0004; 
        public static final int search_cx=0x7f0a000a; 
        public static final int searchdo=0x7f0a000b; 
        public static final int seltype=0x7f0a0005; 
        public static final int typelist=0x7f0a0007; 
    }
    
     public static final class drawable {
        public static final int address_time_chooser=0x7f020000; 
        public static final int ahq=0x7f020001; 
        public static final int back=0x7f020002; 
        public static final int backline=0x7f020003; 
        public static final int basis=0x7f020004; 
        public static final int bh=0x7f020005; 
        public static final int button_normal_bg=0x7f020006; 
        public static final int button_orange_bg=0x7f020007; 
        public static final int button_orange_pressed_bg=0x7f020008; 
        public static final int buy=0x7f020009; 
        public static final int cat=0x7f02000a; 
         
        public static final int controlbar_back2=0x7f02000b; 
        public static final int d_cat1=0x7f02000d; 
        public static final int d_cat=0x7f02000c; 
         
        public static final int d_exit=0x7f02000e; 
        public static final int d_fav1=0x7f020010; 
        public static final int d_fav=0x7f02000f; 
        public static final int d_help=0x7f020011; 
        public static final int d_hislist=0x7f020012; 
        public static final int d_market1=0x7f020014; 
        public static final int d_market=0x7f020013; 
        public static final int d_money=0x7f020015; 
        public static final int d_personinfo=0x7f020016; 
        public static final int d_search1=0x7f020018; 
        public static final int d_search=0x7f020017; 
    
         
        public static final int d_sysset=0x7f020019; 
        public static final int defjy=0x7f02001a; 
        public static final int del=0x7f02001b; 
        public static final int dial=0x7f02001c; 
        public static final int edit=0x7f02001d; 
        public static final int exit=0x7f02001e; 
        public static final int fast=0x7f02001f; 
        public static final int favorite=0x7f020020; 
         
        public static final int gg=0x7f020021; 
        public static final int help=0x7f020022; 
        public static final int hisorder=0x7f020023; 
        public static final int hotel_order_bg=0x7f020024; 
        public static final int ic_launcher_calendar=0x7f020025; 
        
        public static final int ic_menu_back=0x7f020026; 
        public static final int ic_menu_back1=0x7f020027; 
        public static final int ic_menu_search=0x7f020028; 
         
        
        public static final int icon=0x7f020029; 
        public static final int index_userinfo_bg=0x7f02002a; 
        public static final int inputbg=0x7f02002b; 
        public static final int loading=0x7f02002c; 
        public static final int logo2=0x7f02002e; 
        public static final int logo2_bak=0x7f02002f; 
        public static final int logo=0x7f02002d; 
         
        public static final int main_bg=0x7f020030; 
        public static final int manage=0x7f020031; 
        public static final int management=0x7f020032; 
         
        public static final int menu=0x7f020033; 
        public static final int next=0x7f020034; 
        public static final int order2=0x7f020036; 
        public static final int order=0x7f020035; 
        public static final int password=0x7f020037; 
        public static final int persioninfo=0x7f020038; 
        public static final int rolestatus=0x7f020039; 
        public static final int sub_comment=0x7f02003a; 
        public static final int sub_detail=0x7f02003b; 
        public static final int sub_exit=0x7f02003c; 
        public static final int sub_msg=0x7f02003d; 
        public static final int sub_search=0x7f02003e; 
        public static final int sub_static=0x7f02003f; 
        public static final int sub_submit=0x7f020040; 
        
        public static final int supermarket=0x7f020041; 
        public static final int systemhelp=0x7f020042; 
        public static final int systemset=0x7f020043; 
        public static final int tab2=0x7f020045; 
        public static final int tab=0x7f020044; 
        public static final int tab_chat=0x7f020046; 
        public static final int tab_homepage=0x7f020047; 
        public static final int tab_logoout=0x7f020048; 
        public static final int tab_pmgr=0x7f020049; 
        public static final int tab_systemset=0x7f02004a; 
        public static final int title_bg=0x7f02004c; 
        public static final int title_bg2=0x7f02004d; 
        public static final int title_blue_bg=0x7f02004e; 
        public static final int title=0x7f02004b; 
        public static final int top=0x7f02004f; 
        public static final int u902=0x7f020052; 
        public static final int u90=0x7f020050; 
        public static final int u901=0x7f020051; 
        public static final int up=0x7f020053; 
        public static final int update_password=0x7f020054; 
        public static final int usercar=0x7f020055; 
        public static final int week_bg=0x7f020056;  
        public static final int welcome=0x7f020057; 
        public static final int whq=0x7f020058; 
        public static final int wpj=0x7f020059; 
        public static final int yl=0x7f02005a; 
    }
    
    public static final class homepage {
        public static final int gridview=0x7f0f0000;
        public static final int tel=0x7f0f0001;
    }
 
     public static final class id {
        public static final int AboutContent=0x7f070045; 
        public static final int Button01=0x7f070002; 
        public static final int Button02=0x7f070004; 
        public static final int CheckBox01=0x7f07004f; 
        public static final int EditText01=0x7f07001f; 
        
        public static final int FavList=0x7f070025; 
        public static final int FavListHead=0x7f070027; 
        public static final int HelpContent=0x7f070046; 
        public static final int ImageButton01=0x7f070056; 
        public static final int ImageButton02=0x7f070055; 
        public static final int ImageButton03=0x7f070051; 
        public static final int ImageButton04=0x7f070054; 
        public static final int ImageView01=0x7f07001e; 
        public static final int ItemImage=0x7f07003c; 
        public static final int ItemText=0x7f07003d; 
        public static final int LinearLayout01=0x7f070001; 
        public static final int LinearLayout02=0x7f070005; 
        public static final int LinearLayout03=0x7f070006; 
        public static final int LinearLayout04=0x7f07000d; 
        
        public static final int LinearLayout05=0x7f07000b; 
        public static final int LinearLayout06=0x7f07000e; 
        public static final int LinearLayout07=0x7f070010; 
        public static final int ListView01=0x7f07004c; 
        public static final int NoticeList=0x7f07003f; 
        public static final int ScrollView01=0x7f07004d; 
        public static final int TableLayout01=0x7f07004e; 
        public static final int TextView01=0x7f070003; 
        public static final int TextView02=0x7f070008; 
        public static final int TextView03=0x7f070009; 
        public static final int TextView04=0x7f07000a; 
        public static final int TextView05=0x7f070011; 
        public static final int TextView06=0x7f070012; 
        public static final int TextView07=0x7f070013; 
        public static final int TextView08=0x7f070014; 
        public static final int TextView09=0x7f070007; 
        public static final int TextView10=0x7f07000f; 
        public static final int TextView45=0x7f070052; 
        
        public static final int WebView01=0x7f070041; 
        public static final int asd=0x7f07001b; 
        public static final int backButton=0x7f070050; 
        public static final int cgtCode=0x7f070022; 
        public static final int cgtName=0x7f070021; 
        public static final int cgtNameH=0x7f070028; 
        public static final int cgtPrice=0x7f070023; 
        public static final int cgtPriceH=0x7f070029; 
        public static final int cgt_code=0x7f070049; 
        
        public static final int cgt_demand=0x7f07004a; 
        public static final int cgt_imgbtn=0x7f07004b; 
        public static final int cgt_name=0x7f070015; 
        public static final int cgt_num=0x7f070016; 
        public static final int cgt_price=0x7f070017; 
        public static final int cgt_total=0x7f070018; 
        public static final int detail_content=0x7f07001d; 
        public static final int detail_title=0x7f07001a; 
        public static final int dinggnum=0x7f07002f; 
        
        public static final int fav=0x7f070024; 
        public static final int helpback=0x7f070044; 
        public static final int hint=0x7f070040; 
     public static final int isneedtodinggou=0x7f07002c; 
        public static final int isnoshowtd=0x7f070048; 
        public static final int isorder=0x7f070037; 
        public static final int ivmarttImage=0x7f070036; 
        public static final int listView=0x7f07002a; 
        public static final int listdetail=0x7f07000c; 
        public static final int listmode=0x7f070034; 
        public static final int lmt=0x7f070038; 
        public static final int marketback=0x7f070026; 
        public static final int mview1=0x7f07002d; 
        public static final int myBankAcc=0x7f070000; 
        public static final int nextdate=0x7f070033; 
        public static final int notice=0x7f07003e; 
        
        public static final int passwordback=0x7f070042; 
        public static final int price=0x7f070031; 
        public static final int rtl_price=0x7f070039; 
        public static final int submitdinggou=0x7f070035; 
        public static final int sv=0x7f070053; 
        public static final int systemback=0x7f070043; 
        public static final int tidailist=0x7f070047; 
        public static final int title=0x7f070019; 
        public static final int titlecontent=0x7f07001c; 
     
        public static final int update=0x7f070032; 
        public static final int widget114=0x7f07002b; 
        public static final int widget31=0x7f070020; 
        public static final int widget61=0x7f07002e; 
        public static final int widget64=0x7f07003b; 
        public static final int widget66=0x7f070030; 
        public static final int widget67=0x7f07003a; 
    }
    
     public static final class layout {
        public static final int bank_acc=0x7f030000; 
        public static final int bank_acc_data=0x7f030001; 
        
        public static final int controls_1=0x7f030002; 
        public static final int curent_indent=0x7f030003; 
        public static final int curent_indent_ada=0x7f030004; 
        public static final int detail=0x7f030005; 
        public static final int dialog_layout=0x7f030006; 
         
        public static final int fav_list=0x7f030007; 
        public static final int favorites=0x7f030008; 
        public static final int history_indent=0x7f030009; 
        public static final int history_indent_data=0x7f03000a; 
        public static final int homepage=0x7f03000b; 
        public static final int indent_detail=0x7f03000c; 
        public static final int indent_detail_data=0x7f03000d; 
        public static final int indent_search=0x7f03000e; 
        public static final int lasttimeitem=0x7f03000f; 
        
        public static final int lasttimelist=0x7f030010; 
        public static final int listshelf=0x7f030011; 
        public static final int login=0x7f030012; 
        public static final int main=0x7f030013; 
        public static final int market=0x7f030014; 
        public static final int market_search=0x7f030015; 
        public static final int night_item=0x7f030016; 
        public static final int notice=0x7f030017; 
        public static final int password=0x7f030018; 
        public static final int project=0x7f030019; 
        public static final int system_setup=0x7f03001a; 
        public static final int systemhelp=0x7f03001b; 
        public static final int tidaipin=0x7f03001c; 
        public static final int trolley_ada=0x7f03001d; 
        public static final int trolley_add_ada=0x7f03001e; 
        public static final int trolley_add_layout=0x7f03001f; 
        public static final int trolley_instead_ada=0x7f030020; 
        public static final int trolley_instead_layout=0x7f030021; 
        public static final int trolley_layout=0x7f030022; 
        public static final int user_information=0x7f030023; 
        public static final int user_information_data=0x7f030024; 
    }
    
    public static final class login {
        public static final int bntlogin=0x7f0b000b; 
        public static final int chk=0x7f0b0008; 
        public static final int forget=0x7f0b000a; 
        public static final int logo=0x7f0b0001; 
        public static final int pwd=0x7f0b0006; 
        public static final int save=0x7f0b0009; 
        public static final int savepwd=0x7f0b0007; 
        public static final int tvpwd=0x7f0b0005; 
        public static final int tvuid=0x7f0b0000; 
        public static final int uid=0x7f0b0004; 
        public static final int version=0x7f0b0003; 
       
        
        public static final int widget42=0x7f0b0002; 
    }
    
     public static final class main {
        public static final int gridview=0x7f130000; 
    }

     public static final class market {
        public static final int LinearLayout01=0x7f0c0002; 
        public static final int back=0x7f0c0003; 
        public static final int hint=0x7f0c0000; 
        public static final int liner=0x7f0c0001; 
    }
     
     public static final class password {
       
        public static final int cancel=0x7f150009; 
        
        public static final int confirmPWDText=0x7f150005; 
        public static final int confirmPassWord=0x7f150006; 
        public static final int message=0x7f150007; 
        public static final int newPWDText=0x7f150003; 
        public static final int newPassWord=0x7f150004; 
        public static final int oldPWDText=0x7f150001; 
       
        public static final int oldPassWord=0x7f150002; 
        public static final int submit=0x7f150008; 
        public static final int updatePassWord=0x7f150000; 
    }
 
    
     public static final class search {
 
        public static final int search=0x7f140000; 
    }

     public static final class string {
        public static final int app_name=0x7f050016; 
        public static final int app_title=0x7f05001a; 
        
        public static final int controls_1_checkbox_1=0x7f050010; 
        public static final int controls_1_checkbox_2=0x7f050011; 
        
        public static final int controls_1_radiobutton_1=0x7f050012; 
        public static final int controls_1_radiobutton_2=0x7f050013; 
        
        public static final int controls_1_save=0x7f05000f; 
        
        public static final int controls_1_star=0x7f050014; 
        public static final int error_intent=0x7f05001c; 
        
        public static final int hello=0x7f050015; 
        public static final int loading=0x7f05001d; 
        
        public static final int loginerr=0x7f05001e; 
        public static final int mobile=0x7f050019; 
        public static final int pwd=0x7f050018; 
        
        public static final int returns=0x7f05001b; 
        public static final int search_cx=0x7f050006; 
        public static final int search_do=0x7f050009; 
        
        public static final int search_hint=0x7f050008; 
        public static final int search_invoke=0x7f05000d; 
        public static final int search_jp=0x7f050002; 
        public static final int search_label=0x7f05000b; 
        
        public static final int search_name=0x7f050001; 
        public static final int search_price=0x7f050003; 
        public static final int search_query_results=0x7f05000e; 
        
        public static final int search_result=0x7f05000a; 
        public static final int search_seltype=0x7f050007; 
        public static final int search_title=0x7f050000; 
        public static final int search_trademark=0x7f050005; 
        public static final int search_type=0x7f050004; 
        public static final int settings_description=0x7f05000c; 
        
        public static final int uid=0x7f050017; 
    }
    
     public static final class style {
        public static final int head=0x7f060001; 
        public static final int lable=0x7f060004; 
        public static final int list1=0x7f060003; 
        public static final int list=0x7f060002; 
        public static final int login=0x7f060005; 
        public static final int loginbtn21=0x7f060006; 
        public static final int pic=0x7f060007; 
        public static final int title=0x7f060000; 
    }

     public static final class styleable {
        public static final int Gallery1_android_galleryItemBackground=0; 
        public static final int Gallery2_android_galleryItemBackground=0; 
        public static final int LabelView_text=0; 
        public static final int LabelView_textColor=1; 
        public static final int LabelView_textSize=2; 
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0; 
        public static final int[] Gallery1={0x0101004c}; 
        public static final int[] Gallery2={0x0101004c}; 
        public static final int[] LabelView={0x7f010000, 0x7f010001, 0x7f010002}; 
        public static final int[] TogglePrefAttrs={0x01010094}; 
    }

    public static final class systemSetup {
    
        public static final int LinearLayout02=0x7f160000; 
        
        public static final int LinearLayout03=0x7f160003; 
        public static final int bntback=0x7f160005; 
        public static final int bntsubmit=0x7f160004; 
        public static final int chk=0x7f160001; 
        public static final int isshowimage=0x7f160002; 
    }
    
     public static final class userInformation {
     
        public static final int title=0x7f180000; 
        public static final int titlecontent=0x7f180001; 
    }
    
     public static final class user_information {
        public static final int LinearLayout01=0x7f170001; 
       
        public static final int LinearLayout03=0x7f170004; 
        public static final int detail_back=0x7f170002; 
        public static final int lable=0x7f170003; 
        public static final int liner=0x7f170000; 
        public static final int listmode=0x7f170005;
    }
}
