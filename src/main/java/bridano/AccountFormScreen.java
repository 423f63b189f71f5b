/*
 * Presents an account form for choosing a chat service and entering a username, a password, an
 * optional confirmation and a mobile number, then validates the input and stores it in
 * AppSettings. The constructor copies stored settings into private fields and builds each item
 * once. populateForm then appends the items in a fixed order, and the hard-coded selection indexes
 * 2 to 5 in handleCommand depend on that order. Command 245 rebuilds the form from the typed
 * values. Commands 252 and 254 share one validation chain and differ only in what follows a
 * successful save.
 */
package bridano;

import javax.microedition.lcdui.*;

final class AccountFormScreen extends BaseFormScreen {
    private InputField usernameField;
    private InputField passwordField;
    private InputField confirmPasswordField;
    private InputField mobileField;
    private TextBlock errorField;
    private ServiceChoice serviceChoice;
    private String error;
    private String username;
    private String password;
    private String mobileNumber;
    String serviceName;
    
    private SettingsScreen optionsScreen = null;
    
    private AboutScreen aboutScreen = null;

    /**
     * Creates a new AccountFormScreen instance.
     * @param context Application context for navigation
     * @param error Error shown at the top of the form
     * @param allowClose Whether to show close/back option
     */
    public AccountFormScreen(MidletContext context, String error, boolean allowClose) {
        super(context);
        setTitle(LocaleStrings.get(112));
        
        // Add commands based on mode
        if (allowClose && AppSettings.username.length() != 0) {
            // With allowClose and a stored username the form offers commands 253 and 254.
            // Otherwise it offers 252 and 255, and registers 247, 246 and 249 against number keys
            // 2, 5 and 9.
            addCommand(253, 4, Command.CANCEL);
            addCommand(254, 6, Command.SCREEN);
        } else {
            addCommand(252, 109, Command.BACK);
            addCommand(255, 43, Command.SCREEN);
            CommandRegistry.register(247, 110, false, KEY_NUM2);
            CommandRegistry.register(246, 9, false, KEY_NUM5);
            CommandRegistry.register(249, 45, false, KEY_NUM9);
        }

        // Load stored values
        this.error = error;
        username = AppSettings.username;
        password = AppSettings.password;
        // The number is shown in formatted form. The save path normalizes it again before storing.
        mobileNumber = StringUtils.formatMobile(AppSettings.mobileNumber);
        // An empty stored service falls back to the registration entry, so a first run shows the
        // confirmation field and the ChatNet username hint.
        serviceName = AppSettings.serviceName.length() == 0 ? 
            "Register New ChatNet Account" : AppSettings.serviceName;

        // Create form fields
        errorField = new TextBlock(this, "", getPageWidth(), Graphics.HCENTER);
        // Red (0x00FF0000) marks every error message on this form. Command 251 switches to black
        // for the country confirmation.
        errorField.setTextColor(0x00FF0000);
        
        serviceChoice = new ServiceChoice(this, LocaleStrings.get(113));
        serviceChoice.append("SyriaTalk", Styles.get(32));
        serviceChoice.append("Google Talk", Styles.get(32));
        serviceChoice.append("Jabber", Styles.get(32));
        serviceChoice.append("ChatNet", Styles.get(32));
        // These labels also serve as identifiers. serviceName, the hint branches, isValidAddress
        // and the validation chain all compare against these exact strings, so renaming one means
        // changing every comparison.
        serviceChoice.append("Register New ChatNet Account", 
            Styles.get(32));
        serviceChoice.setMargins(12, 245);
        serviceChoice.select(serviceName);

        usernameField = new InputField(this, LocaleStrings.get(39), "", 
            TextField.URL);
        
        passwordField = new InputField(this, LocaleStrings.get(114), "", 
            TextField.PASSWORD);
        
        confirmPasswordField = new InputField(this, LocaleStrings.get(115), "", 
            TextField.PASSWORD);
        
        mobileField = new InputField(this, LocaleStrings.get(116), "", 
            TextField.PHONENUMBER);
        mobileField.setMargins(12, 251);

        populateForm();
    }

    /**
     * Populates form fields with current values and adjusts layout based on mode.
     */
    private void populateForm() {
        // Set error message
        errorField.setText(error);
        // Append order fixes the item indexes: error 0, service 1, username 2, password 3,
        // confirmation 4 (only for registration), and mobile at 4 or 5.
        append(errorField);

        // Set service and update field hints accordingly
        serviceChoice.select(serviceName);
        append(serviceChoice);

        usernameField.setText(username);
        
        // Update hints based on selected service
        if (serviceName.equals("Google Talk")) {
            // The field objects are reused across rebuilds, so a service name matching none of
            // these branches keeps whatever hint was set before.
            usernameField.setHint(LocaleStrings.get(127));
        } else if (serviceName.equals("SyriaTalk")) {
            usernameField.setHint(LocaleStrings.get(39));
        } else if (serviceName.equals("Jabber")) {
            usernameField.setHint(LocaleStrings.get(106));
        } else if (serviceName.equals("ChatNet") || 
                   serviceName.equals("Register New ChatNet Account")) {
            usernameField.setHint(LocaleStrings.get(128));
        }

        // Set password fields
        passwordField.setText(password);
        // The confirmation is prefilled with the stored password, so a saved account passes the
        // registration match check without retyping.
        confirmPasswordField.setText(password);
        
        // Set mobile number and trigger validation if present
        mobileField.setText(mobileNumber);
        if (mobileNumber.length() > 0){
        	// Runs the country lookup for a prefilled number so its country line appears as soon
        	// as the form is built.
        	handleCommand(251);
        }

        // Add fields to form
        append(usernameField);
        append(passwordField);
        if (serviceName.equals("Register New ChatNet Account")) {
            append(confirmPasswordField);
        }
        append(mobileField);
    }

    /**
     * Reads current field values.
     */
    private void readFields() {
        // Copies the on-screen values back into the private fields. This lets a rebuild (245) show
        // what the user typed and lets the save path store it.
        error = errorField.getText();
        serviceName = serviceChoice.getSelected();
        username = usernameField.getString();
        password = passwordField.getString();
        confirmPasswordField.getString(); // Read but discard confirm password
        mobileNumber = mobileField.getString();
    }

	private boolean isValidAddress() {
		
		// valid address for the selected service
		String username, domain = null;
	
		// Get username and domain
		int i = usernameField.getString().indexOf("@");
		// indexOf finds the first '@', so 'a@b@c' yields the domain 'b@c'.
		if (i != -1) {
			username = usernameField.getString().substring(0, i);
			domain = usernameField.getString().substring(i + 1);
		} else {
			username = usernameField.getString();
			domain = "";
		}

		
		  // Only the ChatNet entries restrict the domain. Other services accept whatever domain
		  // was typed.
		  if (domain.length() > 0 && !domain.equals("chatnet.example")) { if
		  (serviceChoice.getSelected()
		  .equals("ChatNet") ||
		  serviceChoice.getSelected()
		  .equals("Register New ChatNet Account")) {
				
		  return false; }
		}

		// Apply default domains if needed
		if (domain.length() == 0 && serviceChoice.getSelected().equals("Google Talk")) {
		    // Defaults apply only when no domain was typed. An explicit domain is checked as
		    // given.
		    domain = "gmail.com";
		} else if (domain.length() == 0 && (serviceChoice.getSelected().equals("ChatNet")||
				   serviceChoice.getSelected().equals("Register New ChatNet Account"))) {
		    domain = "chatnet.example";
		}
		else if (domain.length() == 0 && serviceChoice.getSelected().equals("SyriaTalk")) {
		    domain = "syriatalk.org";
		}
			
		// Validate JID format
		return StringUtils.isValidJid(username + "@" + domain);

	}
  
    /**
     * Handles all screen commands.
     * @param command Command ID to execute
     */
    public final void handleCommand(int command) {
        // Dispatches on the command ID. IDs not handled here go to BaseFormScreen.handleCommand.
        switch (command) {
        case 255:
            close(true, 0);
            break;
            
        case 242:
            back();
            break;
            
        case 247:
            optionsScreen = new SettingsScreen(context());
            optionsScreen.setDisplayable(this);
            break;
            
            case 246:
                // The collection request runs before AboutScreen reads free memory in its
                // constructor.
                System.gc();
                // Passing 242 sends the about screen's close command to the case 242 branch here,
                // which calls back().
                aboutScreen = new AboutScreen(context(), this, 242);
                aboutScreen.setDisplayable(this);
                
                break;
            
        case 253:
            showMain();
            break;
            
        case 249:
            AppPaths.showHelp();
            break;
            
        case 252:
        case 254:
            // Clear all error messages
            usernameField.setMessage("");
            passwordField.setMessage("");
            confirmPasswordField.setMessage("");
            
            // Validate username
            if (serviceChoice.getSelected().equals("Jabber") && usernameField.getString().length() == 0) {
                usernameField.setMessage(LocaleStrings.get(117));
                usernameField.setMessageColor(0x00FF0000);
                setSelectedIndex(2);
                return;
            }
            
            if (usernameField.getString().length() == 0) {
                usernameField.setMessage(LocaleStrings.get(118));
                usernameField.setMessageColor(0x00FF0000);
                setSelectedIndex(2);
                return;
            }
            
            // Each service has its own invalid-address message. Services not listed here skip the
            // address check.
            if (serviceChoice.getSelected().equals("Jabber") && !isValidAddress()) {
                usernameField.setMessage(LocaleStrings.get(119));
                usernameField.setMessageColor(0x00FF0000);
                setSelectedIndex(2);
                return;
            }
            
            if (serviceChoice.getSelected().equals("ChatNet") || serviceChoice.getSelected().equals("Register New ChatNet Account")) {
                if (!isValidAddress()) {
                    usernameField.setMessage(LocaleStrings.get(120));
                    usernameField.setMessageColor(0x00FF0000);
                    setSelectedIndex(2);
                    return;
                }
            }
            
            if (serviceChoice.getSelected().equals("Google Talk") && !isValidAddress()) {
                usernameField.setMessage(LocaleStrings.get(121));
                usernameField.setMessageColor(0x00FF0000);
                setSelectedIndex(2);
                return;
            }
            
            if (serviceChoice.getSelected().equals("SyriaTalk") && !isValidAddress()) {
                usernameField.setMessage(LocaleStrings.get(260));
                usernameField.setMessageColor(0x00FF0000);
                setSelectedIndex(2);
                return;
            }
            
            // Validate password
            if (passwordField.getString().length() == 0) {
                passwordField.setMessage(LocaleStrings.get(122));
                passwordField.setMessageColor(0x00FF0000);
                setSelectedIndex(3);
                return;
            }
            
            if (!StringUtils.isValidPassword(passwordField.getString())) {
                passwordField.setMessage(LocaleStrings.get(123));
                passwordField.setMessageColor(0x00FF0000);
                setSelectedIndex(3);
                return;
            }
            
            // Only registration compares the two passwords. Other services ignore the confirmation
            // field.
            if (serviceChoice.getSelected().equals("Register New ChatNet Account") && !passwordField.getString().equals(confirmPasswordField.getString())) {
                confirmPasswordField.setMessage(LocaleStrings.get(124));
                confirmPasswordField.setMessageColor(0x00FF0000);
                setSelectedIndex(4);
                return;
            }
            
            // Validate mobile number
            if (mobileField.getString().length() == 0) {
                mobileField.setMessage(LocaleStrings.get(125));
                mobileField.setMessageColor(0x00FF0000);
                // The mobile field sits at index 5 when the confirmation field is present,
                // otherwise at 4.
                setSelectedIndex(serviceChoice.getSelected().equals("Register New ChatNet Account") ? 5 : 4);
                return;
            }
            
            // The number must map to a country code after normalization. This is the same test
            // command 251 uses to show the country.
            if (PhoneNumbers.countryCode(StringUtils.normalize(mobileField.getString())).length() == 0) {
                mobileField.setMessage(LocaleStrings.get(126));
                mobileField.setMessageColor(0x00FF0000);
                setSelectedIndex(serviceChoice.getSelected().equals("Register New ChatNet Account") ? 5 : 4);
                return;
            }
            
            // All validation passed, save and proceed
            errorField.setText("");
            // Fields are read only after every check passes, so a failed attempt leaves the
            // private fields and AppSettings as they were.
            readFields();
            AppSettings.username = username;
            AppSettings.password = password;
            AppSettings.serviceName = serviceName;
            AppSettings.mobileNumber = StringUtils.normalize(mobileNumber);
            
            // Apply auto-Russian setting if configured
            if (AppSettings.autoRussian && PhoneNumbers.countryCode(AppSettings.mobileNumber).equals("+7")) {
                AppSettings.languageCode = "ru";
                LocaleStrings.loadLanguage("ru");
            }
            
            // Both paths save the settings. 252 does so inside startSession and then starts a
            // session, while 254 saves and returns to the main screen.
            if (command == 252) {
                startSession();
            } else {
                AppSettings.save();
                showMain();
            }
            break;
            
        case 251:
            // An empty field leaves any earlier message untouched.
            if (mobileField.getString().length() > 0) {
                String number = StringUtils.normalize(mobileField.getString());
                String code = PhoneNumbers.countryCode(number);
                
                if (code.length() > 0) {
                    String country = PhoneNumbers.countryName(code);
                    mobileField.setMessage(LocaleStrings.get(27) + " (" + code + ") " + country);
                    mobileField.setMessageColor(0x00000000);
                } else {
                    mobileField.setMessage(LocaleStrings.get(126));
                    mobileField.setMessageColor(0x00FF0000);
                }
            }
            break;
            
        case 245:
            readFields();
            // The selection survives the rebuild only if it still fits below ItemList.size().
            // Dropping the confirmation field removes one slot, so mobile moves from 5 to 4.
            int selectedIndex = getSelectedIndex();
            clearItems();
            populateForm();
            if (selectedIndex >= 0 && selectedIndex < ItemList.size()) {
                setSelectedIndex(selectedIndex);
            }
            break;
            
        case 244:
            // Disconnects the shared session before leaving the screen.
            resetSession();
            back();
            break;
            
        default:
            super.handleCommand(command);
            break;
        }
    }

    /**
     * Refreshes screen appearance based on layout mode.
     */
    public final void refreshFields() {
        // Every input takes the alignment derived from layoutMode. The error block is not
        // realigned and keeps its centred layout.
        serviceChoice.setAlignment(StringUtils.alignmentOf(AppSettings.layoutMode));
        usernameField.setAlignment(StringUtils.alignmentOf(AppSettings.layoutMode));
        passwordField.setAlignment(StringUtils.alignmentOf(AppSettings.layoutMode));
        confirmPasswordField.setAlignment(StringUtils.alignmentOf(AppSettings.layoutMode));
        mobileField.setAlignment(StringUtils.alignmentOf(AppSettings.layoutMode));

        super.refreshFields();
    }

    /**
     * Checks for pending commands from parent screen.
     */
    public final void checkPendingCommand() {
        // When ScreenStack.get(3) holds 253, the same ID as the cancel command, the form leaves
        // for the main screen just as cancel does.
        if (ScreenStack.get(3) == 253) {
            showMain();
        }
    }

    /**
     * Resets current session.
     */
    private static void resetSession() {
        SessionManager.instance.disconnect();
    }

    /**
     * Starts new session with current settings.
     */
    private static void startSession() {
        // lastError is cleared before saving, so the stored settings carry no earlier error when
        // the session starts.
        AppSettings.lastError = "";
        AppSettings.save();
        SessionManager.start();
    }

}
