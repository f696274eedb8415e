package com.galnovex.elx.fragment;

import android.support.v4.app.Fragment;

/**
 * elx界面Fragment的根基类(support Fragment)。延迟加载由BaseFragment在首次显示/隐藏时调用load()完成
 */
public abstract class BaseLazyFragment extends Fragment {
}
