/*
 * Result screen shown when cloud setup of a device does not fully succeed. Two booleans, passed
 * through the newInstance Bundle and read in onCreate, choose a done or error icon for the
 * authorisation row and the register row in initViews. "Try again" goes back to the previous step.
 * "Contact" opens a nested bottom-aligned dialog that shows a support phone number and email.
 * Tapping the email opens a mail app through a mailto link.
 */
package com.zentetec.light.confignetwork.fragment.cpucloud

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
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.confignetwork.R
import kotlinx.android.synthetic.main.fragment_cloud_fail.view.*
import java.util.Locale

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ARG_ACTIVE_STATUS = "active_status"
private const val ARG_REGISTER_STATUS = "register_status"
/**
 * Used both in the displayed label and in the mailto URI, so the two always match.
 */
private const val EMAIL_ADDRESS = "support@vendor.example"
private const val PHONE_NUM = "1-800-555-0100"

/**
 * A simple [Fragment] subclass.
 * Use the [CloudFailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CloudFailFragment : BaseFragment() {
    /**
     * Both flags stay false when no arguments are set, so both rows then show the error icon.
     */
    private var isActive: Boolean = false
    private var isRegistered: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_fail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isActive = it.getBoolean(ARG_ACTIVE_STATUS)
            isRegistered = it.getBoolean(ARG_REGISTER_STATUS)
        }
    }

    override fun initViews() {

        val successDrawable = resources.getDrawable(R.drawable.net_ic_cloud_done)
        val errorDrawable = resources.getDrawable(R.drawable.net_ic_cloud_error)
        // The same drawable instances serve both rows; only the flag decides which is set as the
        // left compound drawable.
        if (isActive){
            requireView().tv_cloud_auth.setCompoundDrawablesWithIntrinsicBounds(successDrawable,null,null,null)
        }else requireView().tv_cloud_auth.setCompoundDrawablesWithIntrinsicBounds(errorDrawable,null,null,null)

        if (isRegistered){
            requireView().tv_cloud_register.setCompoundDrawablesWithIntrinsicBounds(successDrawable,null,null,null)
        }else requireView().tv_cloud_register.setCompoundDrawablesWithIntrinsicBounds(errorDrawable,null,null,null)

        requireView().btn_cloud_fail_try_again.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                activity?.run {
                    // Back navigation returns the user to the previous setup step so it can be run
                    // again.
                    onBackPressed()
                }
            }
        })

        requireView().btn_cloud_fail_contact.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                context?.run {
                    val dialog =  GetHelpDialogFragment.getInstance()
                    // The child fragment manager ties the dialog to this fragment; the nested
                    // class name is used as its tag.
                    dialog.show(childFragmentManager,CloudFailFragment.GetHelpDialogFragment::class.java.name)

                }
            }
        })
    }

    override fun lazyFetchData() {

    }

    /**
     * 提供帮助对话框
     */
    class GetHelpDialogFragment : BaseDialogFragment(){

        /**
         * Nullable because they are bound only in onViewCreated, after inflation.
         */
        private var  phone:Button? = null
        private var  email:Button? = null
        private var  cancle:Button? = null


        companion object{
           fun getInstance():GetHelpDialogFragment{
              return GetHelpDialogFragment()
           }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            // The window is styled before the view is returned. A transparent background lets the
            // layout draw its own shape, and bottom gravity plus the animation style make it slide
            // in from the bottom.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.window?.setWindowAnimations(com.zentetec.light.common.R.style.BottomInAndOutStyle)

            return inflater.inflate(R.layout.dialog_gethelp,container)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)


            phone = view.findViewById(R.id.phone)
            email = view.findViewById(R.id.email)
            cancle = view.findViewById(R.id.cancle)

            // The support number and address are inserted into localized format strings, using the
            // default locale.
            phone?.text = String.format(Locale.getDefault(),getString(R.string.net_phone_format),PHONE_NUM)
            email?.text = String.format(Locale.getDefault(),getString(R.string.net_email_format),EMAIL_ADDRESS)

            email?.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    // ACTION_SENDTO with a mailto URI is meant to match email apps only.
                    val data = Uri.parse("mailto:$EMAIL_ADDRESS")
                    val intent = Intent(Intent.ACTION_SENDTO,data)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No app on the device handles mailto: links.
                    }
                }
            })

            cancle?.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    // Cancelling closes the dialog without any other action.
                    dialog?.cancel()
                }
            })


        }


    }

    companion object {

        /**
         * Both flags must be supplied, because initViews reads them to choose the icons.
         */
        @JvmStatic
        fun newInstance(isActive:Boolean,isRegistered:Boolean) =
            CloudFailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_ACTIVE_STATUS, isActive)
                    putBoolean(ARG_REGISTER_STATUS,isRegistered)
                }
            }
    }
}
