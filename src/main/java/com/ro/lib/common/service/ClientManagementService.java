/*
 * Creates, reads and updates clients together with their contact record, default email and default
 * phone. addNewClient builds the contact, saves it, then assigns the client id by reading the
 * current maximum under a lock that is released when the transaction completes. updateClient loads
 * the client and removes, creates or overwrites its default email and phone to mirror the request.
 * Both write methods also open a transaction status from the JPA transaction manager and commit it
 * before returning.
 */
package com.ro.lib.common.service;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.repo.ClientRepository;
import com.ro.lib.common.repo.ContactRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class ClientManagementService {
    @Autowired
    private ClientRepository clientRepository;

    @Autowired
    private ContactRepository contactRepository;

    @Autowired
    private JpaTransactionManager jpaTransactionManager;

    /**
     * Serializes id assignment across concurrent addNewClient calls on this instance; it is
     * unlocked from a transaction callback rather than in a finally block.
     */
    private final ReentrantLock nextIdLock = new ReentrantLock();

    /**
     * Returns whatever findOne gives for the id, null when no client has it.
     */
    public ClientEntity findClientById(long id){
        return clientRepository.findOne(id);
    }

    /**
     * Case-insensitive exact name match; a null or empty name returns an empty list without
     * querying.
     */
    public List<ClientEntity> findClientByName(String name){
        if(StringUtils.isNotEmpty(name)) {
            return clientRepository.findByNameIgnoreCase(name);
        }
        else {
            return new ArrayList<>();
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public ClientEntity addNewClient(final AddUpdateClientRequest clientRequest) throws Exception {
        // DefaultTransactionDefinition uses PROPAGATION_REQUIRED, so this status joins a
        // transaction already running on the manager or begins one; it is committed just before
        // returning.
        TransactionDefinition def = new DefaultTransactionDefinition();
        TransactionStatus status = jpaTransactionManager.getTransaction(def);


        ClientEntity clientEntity = new ClientEntity();

        ContactEntity contactEntity = new ContactEntity();
        contactEntity.setType(ContactEntity.ContactType.CLIENT);
        contactEntity.setEmails(new ArrayList<>());
        contactEntity.setPhones(new ArrayList<>());
        clientEntity.setContact(contactEntity);
        // A null or empty email creates no email row.
        if(StringUtils.isNotEmpty(clientRequest.getEmail())) {
            EmailEntity emailEntity = new EmailEntity();
            emailEntity.setContact(clientEntity.getContact());
            emailEntity.setEmailAddress(clientRequest.getEmail());
            contactEntity.getEmails().add(emailEntity);
        }

        // A phone of 0 means no phone; any other number becomes the contact's default phone,
        // already confirmed and SMS-enabled.
        if(clientRequest.getPhone() != 0) {
            PhoneEntity phoneEntity = new PhoneEntity();
            phoneEntity.setContact(clientEntity.getContact());
            phoneEntity.setCountry(clientRequest.getCountry());
            phoneEntity.setNumber(clientRequest.getPhone());
            phoneEntity.setAcceptSms(true);
            phoneEntity.setConfirmed(true);
            phoneEntity.setDefaultNumber(true);

            contactEntity.getPhones().add(phoneEntity);
        }

        // The contact is stored before the client that refers to it.
        contactRepository.save(contactEntity);

        // The id comes from max + 1 in the repository, not from the database. The lock is held until
        // the transaction ends, so a concurrent add reads the max only after this client is stored.
        nextIdLock.lock();
        // afterCompletion fires on commit and on rollback alike, so the lock is released either
        // way; registering needs active transaction synchronization on this thread.
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCompletion(final int status) {
                nextIdLock.unlock();
            }
        });
        // E.g. highest stored id 41 gives 42; an empty table gives 1.
        clientEntity.setId(clientRepository.getNextId());
        clientEntity.setName(clientRequest.getName());
        clientEntity.setAttribute1(clientRequest.getAttr1());
        clientEntity.setAttribute2(clientRequest.getAttr2());
        clientEntity.setAttribute3(clientRequest.getAttr3());
        clientEntity.setAttribute4(clientRequest.getAttr4());
        clientEntity.setAttribute5(clientRequest.getAttr5());
        clientEntity.setAttribute6(clientRequest.getAttr6());
        clientEntity.setAttribute7(clientRequest.getAttr7());
        clientEntity.setAttribute8(clientRequest.getAttr8());

        clientRepository.save(clientEntity);

        jpaTransactionManager.commit(status);

        return clientEntity;
    }

    @Transactional(rollbackFor = Exception.class)
    public ClientEntity updateClient(final AddUpdateClientRequest clientRequest) throws Exception {
        TransactionDefinition def = new DefaultTransactionDefinition();
        TransactionStatus status = jpaTransactionManager.getTransaction(def);


        // Loaded through findClientById, so a missing id shows up as null.
        ClientEntity clientEntity =  findClientById(clientRequest.getId());

        // A plain Exception here is covered by rollbackFor, so the transaction is rolled back.
        if(clientEntity == null) {
            throw new Exception("Client not found! id: " + clientRequest.getId());
        }

        // An empty email removes only the default email; other addresses remain.
        if(StringUtils.isEmpty(clientRequest.getEmail())) {
            clientEntity.getContact().getEmails().remove(clientEntity.getContact().getDefaultEmail());
        }
        else {
            // With no emails yet, a new default email is created from the request.
            if(CollectionUtils.isEmpty(clientEntity.getContact().getEmails())) {
                EmailEntity emailEntity = new EmailEntity();
                emailEntity.setEmailAddress(clientRequest.getEmail());
                emailEntity.setContact(clientEntity.getContact());
                emailEntity.setDefaultEmail(true);
                clientEntity.getContact().getEmails().clear();
                clientEntity.getContact().getEmails().add(emailEntity);
            }
            else {
                // Otherwise only the default email's address is rewritten.
                clientEntity.getContact().getDefaultEmail().setEmailAddress(clientRequest.getEmail());
            }
        }

        // Phone 0 removes the default phone; otherwise one is created when none exists, or the
        // default one takes the new number and country.
        if(clientRequest.getPhone() == 0) {
            clientEntity.getContact().getPhones().remove(clientEntity.getContact().getDefaultPhone());
        }
        else {
            if(CollectionUtils.isEmpty(clientEntity.getContact().getPhones())) {
                PhoneEntity phoneEntity = new PhoneEntity();
                phoneEntity.setContact(clientEntity.getContact());
                phoneEntity.setCountry(clientRequest.getCountry());
                phoneEntity.setNumber(clientRequest.getPhone());
                phoneEntity.setAcceptSms(true);
                phoneEntity.setConfirmed(true);
                phoneEntity.setDefaultNumber(true);
                clientEntity.getContact().getPhones().clear();
                clientEntity.getContact().getPhones().add(phoneEntity);
            }
            else {
                clientEntity.getContact().getDefaultPhone().setNumber(clientRequest.getPhone());
                clientEntity.getContact().getDefaultPhone().setCountry(clientRequest.getCountry());
            }
        }
        // Contact changes are saved before the client's own fields.
        contactRepository.save(clientEntity.getContact());

        // Name and all eight attributes are copied from the request, replacing the stored values.
        clientEntity.setName(clientRequest.getName());
        clientEntity.setAttribute1(clientRequest.getAttr1());
        clientEntity.setAttribute2(clientRequest.getAttr2());
        clientEntity.setAttribute3(clientRequest.getAttr3());
        clientEntity.setAttribute4(clientRequest.getAttr4());
        clientEntity.setAttribute5(clientRequest.getAttr5());
        clientEntity.setAttribute6(clientRequest.getAttr6());
        clientEntity.setAttribute7(clientRequest.getAttr7());
        clientEntity.setAttribute8(clientRequest.getAttr8());

        clientRepository.save(clientEntity);

        jpaTransactionManager.commit(status);

        return clientEntity;
    }




}
