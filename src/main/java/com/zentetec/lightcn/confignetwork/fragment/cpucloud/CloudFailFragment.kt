/*
 * Shows the result of a failed cloud step. Two status rows each get a done or an error icon, based
 * on the active and registered flags. The flags travel into the fragment through newInstance's
 * argument Bundle and are read back in onCreate. "Try again" goes back to the previous screen, and
 * "contact" opens GetHelpDialogFragment. That dialog is nested in this file, slides up from the
 * bottom, shows the support phone number and email address, and can open a mail app.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpucloud

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.confignetwork.R
import java.util.Locale

/**
 * Only shown as text; the phone button has no click listener.
 */
private const val PHONE_NUM = "1-800-555-0100"
/**
 * Used both for the button text and for the mailto URI, so the two always match.
 */
private const val EMAIL_ADDRESS = "help@vendor.example"
private const val ARG_ACTIVE_STATUS = "active_status"
private const val ARG_REGISTER_STATUS = "register_status"

class CloudFailFragment : BaseFragment() {
    /**
     * Both flags default to false, so the matching row shows the error icon unless a flag was
     * passed in as true.
     */
    private var isActive = false
    private var isRegistered = false
    override fun getLayoutId() = R.layout.fragment_cloud_fail

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both flags stay false, and getBoolean also returns false for a missing
        // key.
        arguments?.run {
            isActive = getBoolean(ARG_ACTIVE_STATUS)
            isRegistered = getBoolean(ARG_REGISTER_STATUS)
        }
    }

    override fun initViews() {
        // Each drawable is loaded once, and the same instance is passed to whichever rows need it.
        val gotSuccess = resources.getDrawable(R.drawable.net_ic_cloud_done)
        val gotFail = resources.getDrawable(R.drawable.net_ic_cloud_error)
        if(isActive){
            view?.findViewById<TextView>(R.id.tv_cloud_auth)!!.setCompoundDrawablesWithIntrinsicBounds(gotSuccess,null,null,null)
        }else{
            view?.findViewById<TextView>(R.id.tv_cloud_auth)!!.setCompoundDrawablesWithIntrinsicBounds(gotFail,null,null,null)
        }
        if(isRegistered){
            view?.findViewById<TextView>(R.id.tv_cloud_register)!!.setCompoundDrawablesWithIntrinsicBounds(gotSuccess,null,null,null)

        }else{
            view?.findViewById<TextView>(R.id.tv_cloud_register)!!.setCompoundDrawablesWithIntrinsicBounds(gotFail,null,null,null)
        }
        view?.findViewById<Button>(R.id.btn_cloud_fail_try_again)!!.setOnClickListener(object: OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // Leaves this page so the previous step can be run again.
                activity?.onBackPressed()
            }
        })
        view?.findViewById<Button>(R.id.btn_cloud_fail_contact)!!.setOnClickListener(object:OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                context?.let{
                    // Shown through childFragmentManager, so the dialog belongs to this fragment;
                    // the class name is used as its tag.
                    GetHelpDialogFragment.getInstance().show(childFragmentManager,GetHelpDialogFragment::class.java.name)
                }
            }

        })
    }

    companion object {

        @JvmStatic
        fun newInstance(isActive: Boolean,isRegistered:Boolean): CloudFailFragment {
            return CloudFailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_ACTIVE_STATUS,isActive)
                    putBoolean(ARG_REGISTER_STATUS,isRegistered)
                }
            }
        }
    }



    /**
     * A bottom-sheet style help dialog with phone, email and cancel buttons.
     */
    class GetHelpDialogFragment : BaseDialogFragment() {
        private var phone: Button? = null
        private var email: Button? = null
        private var cancle: Button? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Makes the window background transparent and anchors the dialog to the bottom edge,
            // with the slide-in and slide-out animation style.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.window?.setWindowAnimations(com.zentetec.lightcn.common.R.style.BottomInAndOutStyle)
            return inflater.inflate(R.layout.dialog_gethelp, container)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            phone = view.findViewById(R.id.phone)
            email = view.findViewById(R.id.email)
            cancle = view.findViewById(R.id.cancle)

            phone?.run {
                // Puts the number into the localized format string using the default locale.
                text = String.format(Locale.getDefault(), getString(R.string.net_phone_format), PHONE_NUM)
            }
            email?.run {
                text = String.format(Locale.getDefault(), getString(R.string.net_email_format), EMAIL_ADDRESS)
            }
            email?.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps and sets
                    // the address as the recipient.
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:$EMAIL_ADDRESS")
                    }
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app handles mailto links; the address stays visible on the button.
                    }
                }

            })
            cancle?.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Cancel closes the dialog without any other action.
                    dialog?.cancel()
                }
            })

        }

        companion object {
            fun getInstance(): GetHelpDialogFragment {
                return GetHelpDialogFragment()
            }
        }

    }

}
